package yy.game.mrabbit.config;

import yy.game.mrabbit.block.ShopItem;
import yy.game.mrabbit.gameplay.GameScene;

final class SendSuggestionTask implements Runnable {
	SendTask owner;
	
	private final ShopItem item;
	private final String content;
	private final String title;
	private final String extra;
	
	
	SendSuggestionTask( SendTask owner,ShopItem item,String title, String content, String extra)
	{
		this.owner = owner;
		this.title = title;
		this.content = content;
		this.item = item;
		this.extra = extra;
	}
	public final void run() {
		GameScene.getInstance().shareScore(item, title, content, extra);

	}



}
