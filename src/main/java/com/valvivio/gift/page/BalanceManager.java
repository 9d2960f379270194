package com.valvivio.gift.page;

import tv.garvoza.base.bean.WalletBean;

/**
 * Keeps the member's coin balance while a room is open, so a send can be checked before the
 * server is asked. It starts from the last loaded wallet.
 */
public class BalanceManager {

    private static BalanceManager instance;

    private long balance;

    private BalanceManager() {
        balance = WalletBean.localWallet;
    }

    public static synchronized BalanceManager getInstance() {
        if (instance == null) {
            instance = new BalanceManager();
        }
        return instance;
    }

    public synchronized long getBalance() {
        return balance;
    }

    public synchronized void updateBalance(long balance) {
        this.balance = balance;
        WalletBean.localWallet = balance;
    }

    /**
     * 扣除已送出礼物的花费,余额不会低于0
     */
    public synchronized void consume(long cost) {
        updateBalance(Math.max(0L, balance - cost));
    }

    public synchronized boolean hasEnough(long cost) {
        return balance >= cost;
    }
}
