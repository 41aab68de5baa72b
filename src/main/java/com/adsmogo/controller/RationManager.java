/*
 * Chooses which ad ration to show next from the freshest config data, keeping state between calls
 * in activeRation, curPriority and lastWeightType. getNextRation(true) reloads the config and
 * starts a round. It returns the ad-first ration when one of type adFirst exists, otherwise a
 * weighted random pick. Later calls with false rotate by ascending priority, skip the type of the
 * last weighted pick, and alternate between the ad-first ration and a weighted pick. With click
 * optimisation on, rations of the previously active type are moved to the end of the candidate
 * list.
 */
package com.adsmogo.controller;

import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigData;
import com.adsmogo.model.obj.Ration;
import com.adsmogo.util.AdsMogoUtil;
import com.adsmogo.util.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

public class RationManager {
	AdsMogoConfigCenter configCenter;
	AdsMogoConfigData configData;
	ArrayList rationList = null;

	int adfType = -1;
	int curPriority = -1;

	int clickOptimizeType;

	Ration activeRation = null;
	int typeSize = 0;
	int lastWeightType = -1;
	boolean isClickOptimize = false;

	ArrayList tempRationList = null;

	public RationManager(AdsMogoConfigCenter configCenter) {
		this.configCenter = configCenter;
		initConfigData(configCenter);
	}

	/**
	 * Counts distinct types, so rations of types 1, 1 and 3 give 2.
	 */
	private int getTypeGroupCount(ArrayList rationList) {
		HashMap hashMap = new HashMap();
		for (Iterator iterator = rationList.iterator(); iterator.hasNext();) {
			Ration ration = (Ration) iterator.next();
			hashMap.put(String.valueOf(ration.type), String.valueOf(ration.type));
		}
		return hashMap.size();
	}

	private void initConfigData(AdsMogoConfigCenter configCenter) {
		configData = configCenter.adsMogoConfigDataList
				.getFreshConfigData(true);
		if (configData != null) {
			rationList = configData.getRationList();
			adfType = configData.getExtra().adFirst;
			typeSize = getTypeGroupCount(rationList);
			isClickOptimize = configData.getExtra().improveClick == 1;
			clickOptimizeType = -1;
		}
	}

	/**
	 * Yields a value from 1 to totalWeight inclusive.
	 */
	private int nextDart(int totalWeight) {
		Random random = new Random();
		return Math.abs(random.nextInt()) % totalWeight + 1;
	}

	/**
	 * Walks cumulative weights until they reach the dart. With weights 3, 5 and 2 and a dart of 7,
	 * the cursor goes 3 then 8, so the second ration is returned.
	 */
	private Ration getNextRationByWeight(ArrayList rationsTmp, int totalWeight) {
		int cursor = 0;

		int dart = nextDart(totalWeight);
		L.i(AdsMogoUtil.ADMOGO, "rotate by Weight");
		L.i(AdsMogoUtil.ADMOGO, "dart is <" + dart + "> of <" + totalWeight
				+ ">");
		for (Iterator iterator = rationsTmp.iterator(); iterator.hasNext();) {
			Ration ration = (Ration) iterator.next();
			cursor = (int) (cursor + ration.weight);
			if (cursor >= dart) {
				return ration;
			}
		}

		return null;
	}

	/**
	 * Returns the first ration in list order whose priority exceeds pri, so passing -1 returns the
	 * first ration with a priority of 0 or more.
	 */
	private Ration getNextRationByPriority(ArrayList tempArrayList, int pri) {
		L.i(AdsMogoUtil.ADMOGO, "rotate by Priority");
		L.i(AdsMogoUtil.ADMOGO, "curPriority is:" + pri);
		for (Iterator iterator = tempArrayList.iterator(); iterator.hasNext();) {
			Ration ration = (Ration) iterator.next();
			if (ration.priority > pri) {
				return ration;
			}
		}
		return null;
	}

	/**
	 * 判断是否有有效的ration列表
	 */
	public boolean isHaveValidRations() {
		boolean haveRations = false;
		if (rationList != null && rationList.size() > 0) {
			haveRations = true;
		}
		return haveRations;
	}

	public Ration getNextRation(boolean usePriority) {
		Ration adfRation = null;
		if (usePriority) {
			initConfigData(configCenter);
			if (configData == null) {
				return null;
			}
			rationList = configData.getRationList();
			adfType = configData.getExtra().adFirst;
			typeSize = getTypeGroupCount(rationList);
			isClickOptimize = configData.getExtra().improveClick == 1;
			// Clearing these makes the new round start from the lowest priority with no type
			// excluded.
			lastWeightType = -1;
			curPriority = -1;
		}
		/*
		 * 在初始化获取渠道时，判断是否有点击优化，如果有记录下上次一个被点击的渠道类型
		 */
		if (isClickOptimize && usePriority && activeRation != null) {
			clickOptimizeType = activeRation.type;
		}
		if (tempRationList != null && tempRationList.size() > 0) {
			tempRationList.clear();
		}

		tempRationList = new ArrayList();
		int totalWeight = 0;
		ArrayList candidates = null;

		for (Iterator iterator = rationList.iterator(); iterator.hasNext();) {
			Ration ration = (Ration) iterator.next();
			int type = ration.type;
			// If several rations share the ad-first type, only the last one is kept.
			if (type == adfType) {
				adfRation = ration; // >mark adf
			} else {
				/*
				 * 如果有多个类型，non-adf渠道中有权重渠道，在切换时，选择与权重渠道不同的类型中获取
				 */
				if (!usePriority && lastWeightType == type) {
					continue;
				}
				/*
				 * 如果上次被点击停留的是non-adf渠道，则如果优化有优化渠道配置。则从中取得优化渠道后添加到tempList
				 */
				if (clickOptimizeType == ration.type
						&& rationList.size() != 1 && typeSize != 1) {
					if (candidates == null) {
						candidates = new ArrayList();
					}
					candidates.add(ration);
				} else {
					tempRationList.add(ration);
					totalWeight = (int) (totalWeight + ration.weight);
				}
			}
		}
		/*
		 * 优化点击渠道
		 */
		if (candidates != null && candidates.size() > 0) {

			// New priorities continue after the last listed ration: if it has priority 4, two
			// held-back rations get 5 and 6. They are written into the Ration objects themselves,
			// so they remain in rationList.
			int maxPriority = tempRationList.size() > 0 ? ((Ration) tempRationList
					.get(tempRationList.size() - 1)).priority
					: 0;

			for (Iterator iterator = candidates.iterator(); iterator.hasNext();) {
				Ration ration = (Ration) iterator.next();
				ration.priority = ++maxPriority;
				tempRationList.add(ration);
			}
			candidates.clear();
		}

		/*
		 * 如果构造出的渠道tempRationList或 adf有效则执行切换动作，否则返回空
		 */
		if (tempRationList.size() > 0 || adfRation != null) {
			if (adfRation == null) {
				/*
				 * 权重或优先级切换动作
				 */
				if (usePriority && totalWeight > 0) {
					activeRation = getNextRationByWeight(tempRationList, totalWeight);
					lastWeightType = activeRation.type;
				} else {
					activeRation = getNextRationByPriority(tempRationList, curPriority);
					if (activeRation != null)
						curPriority = activeRation.priority;
				}

			} else {
				/*
				 * 在no-adf的渠道中存在权重渠道，adf有效，在循环时交替循环adf与权重渠道(non-adf)
				 * 在非循环选择渠道时。当前选择渠道为adf,选择优先级渠道，否则选择权重渠道
				 */
				if (usePriority) {
					activeRation = adfRation;
				} else {
					// When the ad-first ration was shown last, the next rotation goes to a
					// weighted pick. Otherwise it continues by priority.
					if (totalWeight > 0 && activeRation != null && activeRation.type == adfRation.type) {
						activeRation = getNextRationByWeight(tempRationList, totalWeight);
						lastWeightType = activeRation.type;
					} else {
						activeRation = getNextRationByPriority(tempRationList, curPriority);
						if (activeRation != null)
							curPriority = activeRation.priority;
					}
				}

			}
			return activeRation;

		} else {
			return null;
		}

	}

}
