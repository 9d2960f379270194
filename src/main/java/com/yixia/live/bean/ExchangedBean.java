/*
 * Carries diamond and gold coin amounts as long, a float cash total and two strings. Diamond and
 * cash total start at 0 and notes and msg start at the empty string, so an unset bean returns
 * those values rather than null.
 */
package com.yixia.live.bean;

public class ExchangedBean {
	private long diamond = 0;
	/**
	 * Has no initializer but, as a long field, also starts at 0.
	 */
	private long goldcoin;
	private float totalcash = 0;
	private String notes = "";
	private String msg = "";




	public long getGoldcoin() {
		return goldcoin;
	}

	public void setGoldcoin(long goldcoin) {
		this.goldcoin = goldcoin;
	}

	public float getTotalcash() {
		return totalcash;
	}

	public void setTotalcash(float totalcash) {
		this.totalcash = totalcash;
	}

	public long getDiamond() {
		return diamond;
	}

	public void setDiamond(long diamond) {
		this.diamond = diamond;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("ExchangedBean{");
		sb.append(", diamond=").append(diamond);
		sb.append(", goldcoin=").append(goldcoin);
		sb.append(", totalcash=").append(totalcash);
		sb.append(", notes=").append(notes);
		sb.append(", msg=").append(msg);
		sb.append('}');
		return sb.toString();
	}
}
