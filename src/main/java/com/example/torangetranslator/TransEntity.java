/*
 * Holds one translation row: source and target text, a background resource, visibility values for
 * parts of the row, a public status, the language, and nested sample sentences of the same type.
 */
package com.example.torangetranslator;

import android.view.View;

import java.util.ArrayList;

public class TransEntity {
	private String source;
	private String target;
	private int background;
	/**
	 * Starts at 0, which is View.VISIBLE, while the two fields below start as GONE.
	 */
	private int pbvisibility;
	private int sbvisibility = View.GONE;
	private int dvisibility = View.GONE;
	/**
	 * Public with no accessor, so it is read and written directly.
	 */
	public int status;
	private int language;
	/**
	 * Empty until setSentences is called, so a row that never got its answer has no sample
	 * sentences.
	 */
	private ArrayList<TransEntity> samplesentences = new ArrayList<TransEntity>();
	
	public void setTarget(String target){
		this.target = target;
	}
	public String getTarget(){
		return target;
	}
	
	public void setSource(String source){
		this.source = source;
	}
	public String getSource(){
		return source;
	}
	
	public void setBackground(int background){
		this.background = background;
	}
	public int getBackground(){
		return background;
	}
	
	public void setPbVisibility(int pbvisibility){
		this.pbvisibility = pbvisibility;
	}
	public int getPbVisibility(){
		return pbvisibility;
	}
	
	/**
	 * Stores the given list itself, so later changes to that list show here.
	 */
	public void setSentences(ArrayList<TransEntity> samplesentences){
		this.samplesentences = samplesentences;
	}
	public ArrayList<TransEntity> getSentences(){
		return samplesentences;
	}
	
	public void setdVisibility(int dvisibility){
		this.dvisibility = dvisibility;
	}
	public int getdVisibility(){
		return dvisibility;
	}
	
	public void setsbVisibility(int sbvisibility){
		this.sbvisibility = sbvisibility;
	}
	public int getsbVisibility(){
		return sbvisibility;
	}
	
	public void setLanguage(int language){
		this.language = language;
	}
	public int getlanguage(){
		return language;
	}
}
