package app.ui.util;

import app.cache.predicate.Predicate;

import java.util.Vector;

/**
 * 整数数学工具类
 */
public final class IntMath {
	/**
	 * 平滑过渡接近目标值，每次移动增量为当前距离的一半
	 * @param current 当前值
	 * @param target 目标值
	 * @return 移动后的新值
	 */
	public static int stepToward(int current, int target) {
		// Each call moves half the remaining distance, but at least 1, so it always lands exactly
		// on the target. For example, 10 toward 0 goes 5, 3, 2, 1, 0.
		if (current > target) {
			int step = (current - target) >> 1;
			if (step <= 0) {
				step = 1;
			}
			current -= step;
		} else if (current < target) {
			int step = (target - current) >> 1;
			if (step <= 0) {
				step = 1;
			}
			current += step;
		}
		return current;
	}

	/**
	 * 固定步长移动接近目标值，不会跳过目标
	 * @param current 当前值
	 * @param target 目标值
	 * @param stepSize 每次移动的步长
	 * @return 移动后的新值
	 */
	public static int stepTowardClamped(int current, int target, int stepSize) {
		// The result is clamped so a step never passes the target. For example, 3 toward 5 with
		// step 4 gives 5, not 7.
		if (current > target) {
			current -= stepSize;
			if (current < target) {
				current = target;
			}
		} else if (current < target) {
			current += stepSize;
			if (current > target) {
				current = target;
			}
		}
		return current;
	}

	/**
	 * 快速排序算法实现
	 * @param vec 要排序的向量
	 * @param left 左边界索引
	 * @param right 右边界索引
	 * @param comp 比较判断接口，用于决定元素顺序
	 */
	public static void quickSort(Vector vec, int left, int right, Predicate comp) {
		// Sorts the inclusive range [left, right] in place. Elements x for which
		// comp.matches(pivot, x) holds end up left of the pivot. Only the left part recurses; the
		// right part is handled by this loop.
		while (left < right) {
			Object pivot = vec.elementAt(left);
			int i = left;
			int j = right;
			while (i < j) {
				while (j > i) {
					Object current = vec.elementAt(j);
					if (comp.matches(pivot, current)) break;
					--j;
				}
				vec.setElementAt(vec.elementAt(j), i);
				while (i < j) {
					Object current = vec.elementAt(i);
					if (!comp.matches(pivot, current)) break;
					++i;
				}
				vec.setElementAt(vec.elementAt(i), j);
			}
			vec.setElementAt(pivot, i);
			quickSort(vec, left, i - 1, comp);
			left = i + 1;
		}
	}

	/**
	 * 带上限移动，每次移动距离的一半，但不超过最大步长
	 * @param current 当前值
	 * @param target 目标值
	 * @param maxStep 最大允许步长
	 * @return 移动后的新值
	 */
	public static int stepTowardCapped(int current, int target, int maxStep) {
		// Moves half the distance, capped at maxStep but never below 1. For example, 100 toward 0
		// with maxStep 8 gives 92.
		if (current > target) {
			int step = (current - target) >> 1;
			if (step > maxStep) {
				step = maxStep;
			}
			if (step <= 0) {
				step = 1;
			}
			current -= step;
		} else if (current < target) {
			int step = (target - current) >> 1;
			if (step > maxStep) {
				step = maxStep;
			}
			if (step <= 0) {
				step = 1;
			}
			current += step;
		}
		return current;
	}
}
