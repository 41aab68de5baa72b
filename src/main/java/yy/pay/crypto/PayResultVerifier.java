/*
 * Parses a payment reply and checks its signature against PayKeys.publicKey, with result codes as
 * documented below.
 */
package yy.pay.crypto;

import org.json.JSONObject;

/**
 * 校验支付结果的签名：返回2表示验签通过，1表示未通过，0表示解析出错。
 */
public final class PayResultVerifier {

	String	payResult;

	public PayResultVerifier(String result) {
		payResult = result;
	}

	public final int verifyResult() {
		int retVal = 1;
		try {
			JSONObject jsonKey = DialogUtil.parseToJson(payResult, ";");

			String takeString = jsonKey.getString("result");
			takeString = takeString.substring(1, takeString.length() - 1); // 去掉首尾字符

			// The signed data is everything before "&sign_type="; without that marker indexOf
			// returns -1, substring throws, and the result is 0.
			String signMessage = takeString.substring(0, takeString.indexOf("&sign_type=")); // 截取签名数据

			// The same text is parsed a second time, this time split on "&", to read sign_type and
			// sign.
			jsonKey = DialogUtil.parseToJson(takeString, "&");

			String signType = jsonKey.getString("sign_type");
			signType = signType.replace("\"", ""); // '"'号屏蔽

			String signature = jsonKey.getString("sign");
			signature = signature.replace("\"", "");

			// Any sign_type other than RSA leaves retVal at 1.
			if (signType.equalsIgnoreCase("RSA")) {
				if (RsaSigner.verify(signMessage, signature, PayKeys.publicKey)) {
					retVal = 2;
				}
				else
					retVal = 1;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			retVal = 0;
		}
		return retVal;
	}
}
