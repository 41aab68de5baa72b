/*
 * A bean with private fields and plain accessors for one ad's view, click and beacon values. Every
 * field is a String except adviewtype, an int, so an unset adviewtype reads as 0 while unset
 * strings read as null.
 */
package com.adsmogo.model.obj;

/**
 * One ad of the Fractal ad API reply.
 */
public class Ftad {
	private String adviewparam1;
	private String adviewparam2;
	private String adviewurl1;
	private String adviewurl2;
	private String adclicktype;
	private String adclickslogan;
	private String adclickurl1;
	private String adclickurl2;
	private String adclickurl3;
	/**
	 * The only numeric field; its value is stored exactly as set.
	 */
	private int adviewtype;
	private String adtitle;
	private String beacon;
	private String addesc;

	public String getAdviewparam1() {
		return adviewparam1;
	}

	public void setAdviewparam1(String adviewparam1) {
		this.adviewparam1 = adviewparam1;
	}

	public String getAdviewparam2() {
		return adviewparam2;
	}

	public void setAdviewparam2(String adviewparam2) {
		this.adviewparam2 = adviewparam2;
	}

	public String getAdviewurl1() {
		return adviewurl1;
	}

	public void setAdviewurl1(String adviewurl1) {
		this.adviewurl1 = adviewurl1;
	}

	public String getAdviewurl2() {
		return adviewurl2;
	}

	public void setAdviewurl2(String adviewurl2) {
		this.adviewurl2 = adviewurl2;
	}

	public String getAdclicktype() {
		return adclicktype;
	}

	public void setAdclicktype(String adclicktype) {
		this.adclicktype = adclicktype;
	}

	public void setAdclickslogan(String adclickslogan) {
		this.adclickslogan = adclickslogan;
	}

	public String getAdclickurl1() {
		return adclickurl1;
	}

	public void setAdclickurl1(String adclickurl1) {
		this.adclickurl1 = adclickurl1;
	}

	public String getAdclickurl2() {
		return adclickurl2;
	}

	public void setAdclickurl2(String adclickurl2) {
		this.adclickurl2 = adclickurl2;
	}

	public String getAdclickurl3() {
		return adclickurl3;
	}

	public void setAdclickurl3(String adclickurl3) {
		this.adclickurl3 = adclickurl3;
	}

	public int getAdviewtype() {
		return adviewtype;
	}

	public void setAdviewtype(int adviewtype) {
		this.adviewtype = adviewtype;
	}

	public String getAdtitle() {
		return adtitle;
	}

	public void setAdtitle(String adtitle) {
		this.adtitle = adtitle;
	}

	public String getBeacon() {
		return beacon;
	}

	public void setBeacon(String beacon) {
		this.beacon = beacon;
	}

	public void setAddesc(String addesc) {
		this.addesc = addesc;
	}
}
