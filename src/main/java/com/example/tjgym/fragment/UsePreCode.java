/*
 * Overrides HavePreCode's hooks with action "used" and type 1.
 */
package com.example.tjgym.fragment;

/**
 * 我的优惠码：已使用
 */
public class UsePreCode extends HavePreCode {

	@Override
	protected String action() {
		return "used";
	}

	@Override
	protected int type() {
		return 1;
	}
}
