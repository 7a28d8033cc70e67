/*
 * Holds one list row: a package name, a status text, and a selection flag kept as the string
 * "true" or "false".
 */
package com.pelnonex.scan;

public class ApplicationObject {

	String pkgName;
	String checked;
	String appStatus;
	public String getPkgName() {
		return pkgName;
	}
	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}
	public String getChecked() {
		return checked;
	}
	public void setChecked(String checked) {
		this.checked = checked;
	}
	public String getAppStatus() {
		return appStatus;
	}
	public void setAppStatus(String appStatus) {
		this.appStatus = appStatus;
	}
	
	/**
	 * Any value other than "true", ignoring case, becomes "true"; checked must be set before this
	 * is called.
	 */
	public void toggleChecked(){
		if(checked.equalsIgnoreCase("true")){
		checked="false";
		}
		else{
		checked="true";
		}
	}
	
}
