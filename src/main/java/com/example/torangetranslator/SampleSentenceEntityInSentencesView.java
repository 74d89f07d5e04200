/*
 * Holds one example sentence for the sentences page. It stores source and target text with
 * parallel _x and _re variants, an align string, a language index, an id and an isCollected value.
 * Its visibility for the list starts as View.GONE.
 */
package com.example.torangetranslator;

import android.view.View;

public class SampleSentenceEntityInSentencesView{
	
	private String source;
	private String align;
	private String source_x;
	private String target_x;
	private String source_re;
	private String target_re;
	private String target;
	
	/**
	 * Starts hidden; callers change it through setVisibility, which stores any View visibility
	 * constant.
	 */
	private int visibility = View.GONE;
	
	public int language;
	
	public int id;
	
	public int isCollected;
		
	public String getTarget() {
		return target;
	}
	
	public void setTarget(String target) {
		this.target = target;
	}
		
	public String getSource() {
		return source;
	}
	
	public void setSource(String source) {
		this.source = source;
	}
	
	/**
	 * The X accessors read and write the _x fields, and the R accessors the _re fields.
	 */
	public String getTargetX() {
		return target_x;
	}
	
	public void setTargetX(String target_x) {
		this.target_x = target_x;
	}
	
	public String getSourceX() {
		return source_x;
	}
	
	public void setSourceX(String source_x) {
		this.source_x = source_x;
	}
	
	public String getTargetR() {
		return target_re;
	}
	
	public void setTargetR(String target_re) {
		this.target_re = target_re;
	}
	
	public String getSourceR() {
		return source_re;
	}
	
	public void setSourceR(String source_re) {
		this.source_re = source_re;
	}
	
	public String getAlign() {
		return align;
	}
	
	public void setAlign(String align) {
		this.align = align;
	}
	
	public void setVisibility(int i) {
		this.visibility = i;
	}
	
	public int getVisibility() {
		return visibility;
	}
}
