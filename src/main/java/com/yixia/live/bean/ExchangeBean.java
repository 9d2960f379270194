/*
 * Holds a boxed Long diamond total and a list of ExchangeListBean entries, both null until set.
 */
package com.yixia.live.bean;

import java.util.List;

public class ExchangeBean {

	private Long diamondsum;
	private List<ExchangeListBean> list;

	/**
	 * The accessors are named exchangeListBean but read and write the field list, and toString
	 * also labels it exchangeListBean.
	 */
	public List<ExchangeListBean> getExchangeListBean() {
		return list;
	}

	public void setExchangeListBean(List<ExchangeListBean> exchangeListBean) {
		this.list = exchangeListBean;
	}

	public Long getDiamondsum() {
		return diamondsum;
	}

	public void setDiamondsum(Long diamondsum) {
		this.diamondsum = diamondsum;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("ExchangeBean{");
		sb.append("diamondsum=").append(diamondsum);
		sb.append(", exchangeListBean=").append(list);
		sb.append('}');
		return sb.toString();
	}
}
