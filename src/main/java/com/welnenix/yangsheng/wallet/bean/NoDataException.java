package com.welnenix.yangsheng.wallet.bean;

/**
 * Raised when a page of trades comes back empty while loading more, so the list knows there is
 * nothing further to load.
 */
public class NoDataException extends Exception {
    private static final long serialVersionUID = 4102582853916305337L;

    public NoDataException() {
        super("no data");
    }
}
