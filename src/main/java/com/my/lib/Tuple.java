package com.my.lib;

/**
 * 两个值的组合: HttpUtils 和 BaiduApi 以左边放结果码, 右边放结果内容
 */
public class Tuple<L, R> {

	private final L left;
	private final R right;

	public Tuple(L left, R right) {
		this.left = left;
		this.right = right;
	}

	public L getLeft() {
		return left;
	}

	public R getRight() {
		return right;
	}
}
