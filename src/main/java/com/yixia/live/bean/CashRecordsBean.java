/*
 * Holds a boxed Long total and a list of CashRecordsListBean entries; both stay null until set,
 * and toString prints them as sum and list.
 */
package com.yixia.live.bean;

import java.util.List;

public class CashRecordsBean {
	private Long sum;
	private List<CashRecordsListBean> list;

	public Long getSum() {
		return sum;
	}

	public void setSum(Long sum) {
		this.sum = sum;
	}

	public List<CashRecordsListBean> getList() {
		return list;
	}

	public void setList(List<CashRecordsListBean> list) {
		this.list = list;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("CashRecordsBean{");
		sb.append("sum=").append(sum);
		sb.append(", list=").append(list);
		sb.append('}');
		return sb.toString();
	}
}
