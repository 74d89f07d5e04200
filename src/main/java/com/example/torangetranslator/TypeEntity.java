/*
 * Holds two strings and an int image value behind paired getters and setters with no checks; unset
 * strings stay null and image stays 0.
 */
package com.example.torangetranslator;

public class TypeEntity {
	 private String dalei;
	 private String xiaoleis;
	 private int image;
	 
	 public void setDalei(String dalei) {
		this.dalei= dalei;
	 }
	 public String getDalei() {
		return dalei;
	}

	 public void setImage(int image) {
			this.image= image;
	 }
	 
	 public int getImage() {
		 return image;
	 }
	 
	 public void setXiaoleis(String xiaoleis) {
			this.xiaoleis= xiaoleis;
	 }
	 
	 public String getXiaoleis() {
		 return xiaoleis;
	 }
	 
}
