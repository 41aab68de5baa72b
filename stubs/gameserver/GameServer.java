// Stand-in for the game server (not the real server): sync, ranking, nickname, payment keys and feedback, state in memory (players also in a file, if given).
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import app.codec.ObjectReader;
import app.codec.ObjectWriter;

/**
 * Binary requests (POST /MRS/M) are ObjectWriter vectors [0, "", command, [], body]; replies are
 * [0, status, command, payload], status 2000 = OK. The feedback form is POST /MRS/Sug.
 */
public final class GameServer {
	static final int	OK			= 2000, REFUSED = 2002, UNKNOWN = 4004;

	/** Clients older than this are told to quit (sync flag 2001, feedback reply "eversion"). */
	public String		minVersion	= "1.0";
	/** While false, sync reports nickname editing as closed and nickname requests are refused. */
	public boolean		nicknamesOpen	= true;
	public final List<String>	feedback	= new ArrayList<String>();

	final Map<String, Player>	players		= new LinkedHashMap<String, Player>();
	final KeyPair		merchant, billing;
	/** Where the players are kept between starts, or null. */
	private final File	store;
	private HttpServer	http;

	static final class Player {
		String						name;
		final Map<Integer, Integer>	progress	= new HashMap<Integer, Integer>();
	}

	public GameServer() throws Exception {
		this(null);
	}

	/** A server that reads its players from the file when it starts and writes them there when they change. */
	public GameServer(File store) throws Exception {
		this.store = store;
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(1024);
		merchant = gen.generateKeyPair();
		billing = gen.generateKeyPair();
	}

	/** Listens on the address the game's host names resolve to (stubs/hosts), port 80. */
	public GameServer start() throws IOException {
		if (store != null && store.exists())
			for (Object o : (Vector) ObjectReader.readObject(new ByteArrayInputStream(Files.readAllBytes(store.toPath())))) {
				Vector v = (Vector) o;
				Player p = new Player();
				p.name = (String) v.get(1);
				p.progress.putAll((Map<Integer, Integer>) v.get(2));
				players.put((String) v.get(0), p);
			}
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("sync.game.example"), 80), 0);
		http.createContext("/MRS/M", this::binary);
		http.createContext("/MRS/Sug", this::suggest);
		http.start();
		return this;
	}

	public void stop() {
		http.stop(0);
	}

	private void binary(HttpExchange ex) throws IOException {
		byte[] reply;
		try {
			Vector request = (Vector) ObjectReader.readObject(new ByteArrayInputStream(ex.getRequestBody().readAllBytes()));
			reply = ObjectWriter.write(handle(request));
		}
		catch (Exception e) {
			ex.sendResponseHeaders(400, -1);
			ex.close();
			return;
		}
		send(ex, 200, reply);
	}

	public synchronized Vector handle(Vector request) {
		int cmd = (Integer) request.get(2);
		Vector body = (Vector) request.get(4);
		Vector info = (Vector) body.get(0);
		Vector payload = new Vector();
		int status = OK;
		if (cmd == 2001) {
			Player p = player(info);
			payload.add(older((String) info.get(1)) ? 2001 : 0);
			payload.add(p.name);
			payload.add(nicknamesOpen ? 0 : 1);
		}
		else if (cmd == 1003) {
			Player p = player(info);
			for (Object o : (Vector) body.get(1)) {
				Vector level = (Vector) o;
				Integer old = p.progress.get(level.get(0));
				p.progress.put((Integer) level.get(0), Math.max(old == null ? 0 : old, (Integer) level.get(1)));
			}
			for (Object o : (Vector) body.get(1))
				payload.add(ranking(p, (Integer) ((Vector) o).get(0)));
		}
		else if (cmd == 1005) {
			String name = (String) ((Vector) body.get(1)).get(0);
			if (nicknamesOpen && name != null && name.trim().length() > 0) {
				player(info).name = name;
				payload.add(name);
			}
			else
				status = REFUSED;
		}
		else if (cmd == 9001) {
			payload.add(Base64.getEncoder().encodeToString(merchant.getPrivate().getEncoded()));
			payload.add(Base64.getEncoder().encodeToString(billing.getPublic().getEncoded()));
		}
		else
			status = UNKNOWN;
		if (store != null && status == OK && cmd != 9001)
			save();
		Vector reply = new Vector();
		reply.add(0);
		reply.add(status);
		reply.add(cmd);
		reply.add(status == OK ? payload : null);
		return reply;
	}

	// [[key, name, {level: score}], ...]
	private void save() {
		Vector all = new Vector();
		for (Map.Entry<String, Player> e : players.entrySet()) {
			Vector v = new Vector();
			v.add(e.getKey());
			v.add(e.getValue().name);
			v.add(new Hashtable<Integer, Integer>(e.getValue().progress));
			all.add(v);
		}
		try {
			Files.write(store.toPath(), ObjectWriter.write(all));
		}
		catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	// A player is known by device id and MAC address (either may be null).
	private Player player(Vector info) {
		String key = info.get(3) + "/" + info.get(4);
		Player p = players.get(key);
		if (p == null) {
			p = new Player();
			p.name = "Player" + (players.size() + 1);
			players.put(key, p);
		}
		return p;
	}

	// [level, my score, my rank (0-based), rank of the first row, top rows [name, score]]
	private Vector ranking(Player me, int level) {
		List<Player> ranked = new ArrayList<Player>();
		for (Player p : players.values())
			if (score(p, level) > 0)
				ranked.add(p);
		ranked.sort((a, b) -> score(b, level) - score(a, level));
		Vector rows = new Vector();
		for (int i = 0; i < ranked.size() && i < 20; i++) {
			Vector row = new Vector();
			row.add(ranked.get(i).name);
			row.add(score(ranked.get(i), level));
			rows.add(row);
		}
		Vector v = new Vector();
		v.add(level);
		v.add(score(me, level));
		v.add(ranked.indexOf(me));
		v.add(0);
		v.add(rows);
		return v;
	}

	private static int score(Player p, int level) {
		Integer s = p.progress.get(level);
		return s == null ? 0 : s;
	}

	boolean older(String version) {
		String[] a = version.split("\\."), b = minVersion.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? Integer.parseInt(a[i]) : 0, y = i < b.length ? Integer.parseInt(b[i]) : 0;
			if (x != y)
				return x < y;
		}
		return false;
	}

	private void suggest(HttpExchange ex) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : new String(ex.getRequestBody().readAllBytes(), "UTF-8").split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		String text = form.get("i");
		if (text == null || text.length() == 0) {
			send(ex, 400, new byte[0]);
			return;
		}
		String reply;
		synchronized (this) {
			if (older(form.containsKey("c") ? form.get("c") : "0"))
				reply = "eversion";
			else {
				feedback.add(text);
				reply = "感谢您的建议！（第" + feedback.size() + "条）";
			}
		}
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		send(ex, 200, reply.getBytes("UTF-8"));
	}

	private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/**
	 * What the payment service answers once an order is paid: checks the order's signature with the
	 * merchant key and signs the result with the billing key the game verifies with.
	 */
	public String payResult(String order) {
		try {
			int at = order.indexOf("&sign=\"");
			String content = order.substring(0, at);
			String sign = URLDecoder.decode(order.substring(at + 7, order.indexOf('"', at + 7)), "UTF-8");
			Signature check = Signature.getInstance("SHA1WithRSA");
			check.initVerify(merchant.getPublic());
			check.update(content.getBytes("UTF-8"));
			if (!check.verify(Base64.getDecoder().decode(sign)))
				return "resultStatus={4000};memo={bad order signature};result={}";
			String result = content + "&success=\"true\"";
			Signature signer = Signature.getInstance("SHA1WithRSA");
			signer.initSign(billing.getPrivate());
			signer.update(result.getBytes("UTF-8"));
			return "resultStatus={9000};memo={};result={" + result + "&sign_type=\"RSA\"&sign=\""
					+ Base64.getEncoder().encodeToString(signer.sign()) + "\"}";
		}
		catch (Exception e) {
			return "resultStatus={4000};memo={" + e + "};result={}";
		}
	}
}
