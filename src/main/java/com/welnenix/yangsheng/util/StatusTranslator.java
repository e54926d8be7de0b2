/*
 * Turns order, shipping, payment and application status enums into display strings read from the
 * app's resources. Every overload returns an empty string for a null status or for any constant
 * its switch does not list, so callers never get null back. The Context is used only to reach
 * Resources, and only after the null check.
 */
package com.welnenix.yangsheng.util;

import android.content.Context;
import android.content.res.Resources;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.shop.model.ApplyItem;
import com.welnenix.yangsheng.shop.model.Order;

public class StatusTranslator {
    public static String translate(Context context,
            Order.OrderStatus status) {
        // Stays empty unless a case below matches.
        String st = "";

        if (status == null) {
            return st;
        }

        Resources res = context.getResources();

        // For example, CONFIRMED gives R.string.os_confirmed; any constant missing from this list
        // falls to default and returns "".
        switch (status) {
        case UNCONFIRMED:
            st = res.getString(R.string.os_unconfirmed);
            break;
        case CONFIRMED:
            st = res.getString(R.string.os_confirmed);
            break;
        case CANCELLED:
            st = res.getString(R.string.os_cancelled);
            break;
        case INVALID:
            st = res.getString(R.string.os_invalid);
            break;
        case RETURNED:
            st = res.getString(R.string.os_returned);
            break;
        case SPLITED:
            st = res.getString(R.string.os_splited);
            break;
        // SPLITING_PART is shown with the os_splited_part string.
        case SPLITING_PART:
            st = res.getString(R.string.os_splited_part);
            break;
        case COMPLETED:
            st = res.getString(R.string.os_completed);
            break;
        default:
            break;
        }

        return st;
    }

    public static String translate(Context context,
            Order.ShippingStatus status) {
        String st = "";

        if (status == null) {
            return st;
        }

        Resources res = context.getResources();

        switch (status) {
        case UNSHIPPED:
            st = res.getString(R.string.ss_unshipped);
            break;
        case SHIPPED:
            st = res.getString(R.string.ss_shipped);
            break;
        case RECEIVED:
            st = res.getString(R.string.ss_received);
            break;
        case PREPARING:
            st = res.getString(R.string.ss_preparing);
            break;
        case SHIPPED_PART:
            st = res.getString(R.string.ss_shipped_part);
            break;
        // SHIPPED_ING is shown with the ss_shipping string.
        case SHIPPED_ING:
            st = res.getString(R.string.ss_shipping);
            break;
        default:
            break;
        }

        return st;
    }

    public static String translate(Context context,
            Order.PayStatus status) {
        String st = "";

        if (status == null) {
            return st;
        }

        Resources res = context.getResources();

        switch (status) {
        case UNPAYED:
            st = res.getString(R.string.ps_unpaid);
            break;
        case PAYING:
            st = res.getString(R.string.ps_paying);
            break;
        case PAYED:
            st = res.getString(R.string.ps_paid);
            break;
        default:
            break;
        }

        return st;
    }

    public static String translate(Context context,
            ApplyItem.ApplyStatus status) {
        String st = "";

        if (status == null) {
            return st;
        }

        Resources res = context.getResources();

        // Shares the ps_ payment strings, so UNCHECKED, CHECKED and RECEIVED display the same text
        // as UNPAYED, PAYING and PAYED.
        switch (status) {
        case UNCHECKED:
            st = res.getString(R.string.ps_unpaid);
            break;
        case CHECKED:
            st = res.getString(R.string.ps_paying);
            break;
        case RECEIVED:
            st = res.getString(R.string.ps_paid);
            break;
        default:
            break;
        }

        return st;
    }
}
