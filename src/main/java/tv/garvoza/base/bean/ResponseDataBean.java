/*
 * Holds one page of a list reply with its paging numbers; every value is taken as sent, and
 * nothing is derived here.
 */
package tv.garvoza.base.bean;

import java.util.List;

/**
 * A page of a list: {"total":..,"page":..,"limit":..,"totalPage":..,"location":..,"list":[...]}.
 */
public class ResponseDataBean<T> {

    private int total;
    private int page;
    private int limit;
    /**
     * Not computed from total and limit: total 45 with limit 20 gives totalPage 3 only if the
     * server sends 3.
     */
    private int totalPage;
    /**
     * Null when the reply has no list key, so check before iterating.
     */
    private List<T> list;
    private int location;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    /**
     * Where the next page starts, for lists paged by position rather than by number.
     */
    public int getLocation() {
        return location;
    }

    public void setLocation(int location) {
        this.location = location;
    }
}
