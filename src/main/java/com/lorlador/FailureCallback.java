package com.lorlador;

/**
 * 积分监听器: 查询积分的结果
 */
public interface FailureCallback {
	/** 查询失败 */
	void onError();

	/** 查询成功: 货币名称和当前积分 */
	void onResult(String currencyName, long points);
}
