/*
 * Signs and verifies UTF-8 text with SHA1withRSA using keys passed as strings through
 * Base64Util.decode. sign reads a PKCS#8 private key and returns the signature through
 * Base64Util.encode, while verify reads an X.509 public key together with a signature string. Both
 * methods catch every exception, so sign reports any failure as null and verify as false, and a
 * caller cannot tell a bad key from a bad signature.
 */
package yy.pay.crypto;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

public final class RsaSigner {

	/**
	 * 用私钥对信息生成数字签名
	 *
	 * @param content
	 *            待签名的支付请求
	 * @param privateKey
	 *            私钥(RSA)
	 * @return 签名(BASE64)
	 */
	public static String sign(String content, String privateKey) {
		String result = null;
		try {
			PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(Base64Util.decode(privateKey));
			KeyFactory keyf = KeyFactory.getInstance("RSA");
			PrivateKey priKey = keyf.generatePrivate(priPKCS8);

			java.security.Signature signature = java.security.Signature.getInstance("SHA1WithRSA");

			signature.initSign(priKey);
			// Both sides must hash the same UTF-8 bytes, or a genuine signature fails to verify.
			signature.update(content.getBytes("utf-8"));

			byte[] signed = signature.sign();

			result = Base64Util.encode(signed);
		}
		catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	/**
	 * RSA公钥验签
	 *
	 * @param content
	 *            签名源数据
	 * @param signature
	 *            签名
	 * @param publicKey
	 *            公钥(RSA)
	 * @return true：验签成功
	 */
	public static boolean verify(String content, String signature, String publicKey) {
		boolean result = false;
		try {
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			byte[] encodedKey = Base64Util.decode(publicKey);

			PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));

			java.security.Signature instance = java.security.Signature.getInstance("SHA1WithRSA");
			instance.initVerify(pubKey);
			instance.update(content.getBytes("utf-8"));

			// The signature string is decoded the same way as the keys before comparison.
			result = instance.verify(Base64Util.decode(signature));
		}
		catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}
}
