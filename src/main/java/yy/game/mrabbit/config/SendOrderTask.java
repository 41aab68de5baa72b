/*
 * Main-thread Runnable posted by PayKeyTask after the keys are stored. It replays the order by
 * passing the saved item, title, content and price to GameScene.shareScore, the same call
 * OrderSender makes when the keys already exist.
 */
package yy.game.mrabbit.config;

import yy.game.mrabbit.block.ShopItem;
import yy.game.mrabbit.gameplay.GameScene;

final class SendOrderTask implements Runnable {
	PayKeyTask owner;
	
	private final ShopItem item;
	private final String content;
	private final String title;
	private final String price;
	
	
	SendOrderTask( PayKeyTask owner,ShopItem item,String title, String content, String price)
	{
		this.owner = owner;
		this.title = title;
		this.content = content;
		this.item = item;
		this.price = price;
	}
	public final void run() {
		GameScene.getInstance().shareScore(item, title, content, price);

	}



}
