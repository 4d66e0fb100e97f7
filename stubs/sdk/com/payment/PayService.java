package com.payment;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Billing stand-in: the payment service that the app pays real money through. The app has no
 * payment SDK and no registry serves one, so this stands in for it. Nothing is charged: pay()
 * records the order (in the static list below) and answers on the main thread that it was not
 * paid. Only a test's own call to setAnswerPaid(true) makes it answer paid.
 */
public final class PayService {

	public interface Callback {
		/** paid: whether the money was taken */
		void onResult(boolean paid);
	}

	/** the orders asked for, oldest first: "name|amount" */
	public static final List<String> orders = new ArrayList<String>();
	private static volatile boolean answerPaid;

	private PayService() {
	}

	/** Asks for payment of amount (yuan) for the named order; the answer comes to callback. */
	public static void pay(String name, String amount, final Callback callback) {
		synchronized (orders) {
			orders.add(name + "|" + amount);
		}
		final boolean paid = answerPaid;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onResult(paid);
			}
		});
	}

	/** For tests only: what the following payments answer (false, unpaid, unless set). */
	public static void setAnswerPaid(boolean paid) {
		answerPaid = paid;
	}
}
