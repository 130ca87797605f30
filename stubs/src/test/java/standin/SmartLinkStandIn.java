// Stand-in for the SmartLink adapter and the tachograph behind it (a device that can't be had here).
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;

/**
 * Stands in for the SmartLink adapter and the tachograph it is plugged into. It pairs itself as a
 * bonded Bluetooth device and answers the app's frames on the RFCOMM socket as
 * smartlink-protocol.md says, from a properties data file (name, address, pin, serial, hardware,
 * firmware, firmwareDate, productionDate, lastUpdate, workshopPin, did.XXXX, mpdr.N, speed.N, and
 * unanswered: requests, comma-separated, that it loses as a SmartLink may lose a frame).
 * Writes are kept in memory; a print test writes the stored logo as a PBM file.
 */
public class SmartLinkStandIn {

	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	private static final HexFormat HEX = HexFormat.of().withUpperCase();
	private static final ZoneId ZONE = ZoneId.systemDefault();

	private final Properties data = new Properties();
	private final Map<String, String> dids = new ConcurrentHashMap<>();
	/** MPDR records by time: 24 bytes each, in hex */
	private final TreeMap<Long, String> mpdr = new TreeMap<>();
	/** km/h of every driven minute, by its start */
	private final TreeMap<Long, Integer> speeds = new TreeMap<>();
	private final Map<Integer, byte[]> logoLines = new TreeMap<>();
	private final Map<Integer, byte[]> blocks = new TreeMap<>();
	private final Random random = new Random();
	private final Set<String> unanswered = new HashSet<>();

	private volatile String firmware;
	private volatile long lastUpdate;
	private volatile int session;
	private volatile File printout;
	private int lastToken;
	private int logoHeight;
	/** The download under way: its frames, from frame 1 */
	private List<String> frames = new ArrayList<>();
	/** The upgrade under way: the start message's time, block count, CRC and version */
	private String upgrade;

	private BluetoothDevice device;
	/** The link being served, and the socket that the app's next connect gets */
	private BluetoothSocket link;
	private BluetoothSocket waiting;
	private InputStream in;
	private OutputStream out;
	private Thread thread;

	public SmartLinkStandIn(File dataFile) throws IOException {
		try (FileReader reader = new FileReader(dataFile)) {
			data.load(reader);
		}
		firmware = get("firmware");
		lastUpdate = seconds(get("lastUpdate"));
		unanswered.addAll(List.of(get("unanswered").split(",")));
		for (String key : data.stringPropertyNames()) {
			String[] v = get(key).split(";", -1);
			if (key.startsWith("did.")) {
				dids.put(key.substring(4).toUpperCase(), get(key).toUpperCase());
			} else if (key.startsWith("mpdr.")) {
				long t = time(v[0]);
				mpdr.put(t, hex8(t) + hex8(Long.parseLong(v[1])) + hex8(Math.round(Double.parseDouble(v[2]) * 200))
						+ hex8(t) + coordinate(v[3]) + coordinate(v[4]));
			} else if (key.startsWith("speed.")) {
				for (int i = 0; i < Integer.parseInt(v[1]); i++)
					speeds.put(time(v[0]) + 60 * i, Integer.parseInt(v[2]));
			}
		}
	}

	/**
	 * Pairs the SmartLink (name and address from the data file) and starts answering on the RFCOMM
	 * socket that the app connects.
	 */
	public void start() throws IOException {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		device = adapter.getRemoteDevice(get("address"));
		shadowOf(device).setName(get("name"));
		Set<BluetoothDevice> bonded = new HashSet<>(adapter.getBondedDevices());
		bonded.add(device);
		shadowOf(adapter).setBondedDevices(bonded);
		// one socket serves every device in a run: the one the app's next connect gets
		ShadowBluetoothDevice.reset();
		waiting = newSocket();
		// this thread writes what the app reads, so it lives as long as the stand-in
		thread = new Thread(this::serve, "SmartLink stand-in");
		thread.setDaemon(true);
		thread.start();
	}

	/** Stops answering and ends the link, as a SmartLink that is unplugged: a connect fails. */
	public void stop() throws InterruptedException, IOException {
		thread.interrupt();
		thread.join();
		waiting.close();
		if (out != null)
			out.close();
	}

	/** A value of the data file, e.g. "name", "pin" or "workshopPin" */
	public String get(String key) {
		return data.getProperty(key, "").trim();
	}

	/** The DID's value as stored now (hex), null when the tachograph has none */
	public String getDid(String did) {
		return dids.get(did);
	}

	public String getFirmware() {
		return firmware;
	}

	/** Unix seconds of the last firmware update, -1 when there was none */
	public long getLastUpdate() {
		return lastUpdate;
	}

	public boolean isSessionOpen() {
		return session != 0;
	}

	/** The PBM file of the last print test, null before one */
	public File getPrintout() {
		return printout;
	}

	private void serve() {
		try {
			while (true) {
				byte[] head = read(5);
				String frame = HEX.formatHex(read(((head[3] & 0xff) << 8 | head[4] & 0xff) + 1));
				answer(head[0], head[1] & 0xff, frame.substring(0, frame.length() - 2));
			}
		} catch (InterruptedException e) {
			// stopped
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads what the app wrote. The pipe fails a read when the app's last writer thread has ended,
	 * so it is only read when it holds bytes. When the app connects the waiting socket, that link
	 * is served and a new socket waits for the next connect (also when the app closed it before
	 * that was seen); the app's connect returns only then, so that it never gets the served
	 * socket again. A closed link ends the session.
	 */
	private byte[] read(int length) throws InterruptedException, IOException {
		byte[] bytes = new byte[length];
		for (int i = 0; i < length;) {
			if (waiting.isConnected() || closed(waiting)) {
				in = shadowOf(waiting).getOutputStreamSink();
				out = shadowOf(waiting).getInputStreamFeeder();
				link = waiting;
				session = 0;
				ShadowBluetoothDevice.reset();
				waiting = newSocket();
				shadowOf(link).unblockConnect();
			}
			if (in != null && in.available() > 0) {
				bytes[i++] = (byte) in.read();
				continue;
			}
			if (link == null || !link.isConnected())
				session = 0;
			Thread.sleep(20);
		}
		return bytes;
	}

	private BluetoothSocket newSocket() throws IOException {
		BluetoothSocket socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
		shadowOf(socket).blockConnect();
		return socket;
	}

	/** ShadowBluetoothSocket tells no closed socket from a new one but by its state field */
	private static boolean closed(BluetoothSocket socket) {
		try {
			Field state = ShadowBluetoothSocket.class.getDeclaredField("state");
			state.setAccessible(true);
			return String.valueOf(state.get(shadowOf(socket))).equals("CLOSED");
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private void answer(int iface, int token, String data) {
		if (unanswered.contains(data)) {
			// lost
		} else if (iface == 4) {
			session(token, data);
		} else if (iface > 3) {
			// no such interface
		} else if (session == 0 || token != session) {
			reply(iface, token, 0xF8, "");
		} else if (iface == 0) {
			reply(iface, token, 0, kline(data));
		} else if (iface == 1) {
			reply(iface, token, 0, download(data));
		} else if (iface == 2) {
			reply(iface, token, 0, data + ascii(config(data)));
		} else if (!data.equals("02000000")) {
			reply(iface, token, 0, upgrade(data));
		} else {
			applyUpgrade();
		}
	}

	/** 01 + PIN opens, 02 closes the session of the token, 03 closes any */
	private void session(int token, String data) {
		String cmd = data.substring(0, 2);
		int status = 0;
		if (cmd.equals("01")) {
			if (session != 0) {
				status = 0xF8;
			} else if (!text(data.substring(2)).equals(get("pin"))) {
				status = 0xF3;
			} else {
				lastToken = lastToken % 255 + 1;
				session = token = lastToken;
			}
		} else if (cmd.equals("03") || cmd.equals("02") && session != 0 && token == session) {
			session = 0;
		} else {
			status = 0xF8;
		}
		reply(4, token, status, cmd);
	}

	private String config(String cmd) {
		switch (cmd) {
		case "00": return get("serial");
		case "01": return firmware;
		case "02": return hex8(seconds(get("firmwareDate")));
		case "03": return lastUpdate < 0 ? "FFFFFFFF" : hex8(lastUpdate);
		case "04": return get("hardware");
		case "06": return hex8(seconds(get("productionDate")));
		case "07": return get("pin");
		default: return "";
		}
	}

	private String kline(String req) {
		String sid = req.substring(0, 2);
		if (req.equals("1002"))
			return "02".equals(dids.get("F930")) || "02".equals(dids.get("F933")) ? "5002" : "7F1010";
		if (sid.equals("22") && req.length() == 6)
			return dids.containsKey(req.substring(2)) ? "62" + req.substring(2) + dids.get(req.substring(2)) : "7F2231";
		if (req.equals("277D"))
			return "677D" + String.format("%04X", random.nextInt(0x10000));
		if (req.startsWith("277E"))
			return text(req.substring(4)).equals(get("workshopPin")) ? "677E" : "7F2735";
		if (req.startsWith("2EFE1901")) {
			logoHeight = Integer.parseInt(req.substring(8, 10), 16);
			return "6EFE19";
		}
		if (req.startsWith("2EFE1902")) {
			// 0n, then n x (line no. + 36 bytes)
			for (int i = 0, at = 10; i < Integer.parseInt(req.substring(8, 10), 16); i++, at += 74)
				logoLines.put(Integer.parseInt(req.substring(at, at + 2), 16), HEX.parseHex(req, at + 2, at + 74));
			return "6EFE19";
		}
		if (sid.equals("2E") && req.length() > 6) {
			dids.put(req.substring(2, 6), req.substring(6));
			return "6E" + req.substring(2, 6);
		}
		if (req.startsWith("31010152")) {
			print();
			return "71010152";
		}
		return "7F" + sid + "11";
	}

	/** Prints the stored logo: a P4 PBM, 288 wide, a set bit black, line 1 on top */
	private void print() {
		File file = new File(System.getProperty("smartlink.printout", "target/printout.pbm"));
		file.getAbsoluteFile().getParentFile().mkdirs();
		try (OutputStream pbm = new FileOutputStream(file)) {
			pbm.write(("P4\n288 " + logoHeight + "\n").getBytes(StandardCharsets.US_ASCII));
			for (int line = 1; line <= logoHeight; line++)
				pbm.write(logoLines.getOrDefault(line, new byte[36]));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		printout = file;
	}

	private String download(String req) {
		if (req.equals("3604")) {
			frames = speedProfile();
		} else if (req.startsWith("361B") && req.length() == 12) {
			frames = mpdrDay(Long.parseLong(req.substring(4), 16));
		} else if (req.startsWith("8376") && req.length() == 8) {
			int no = Integer.parseInt(req.substring(4), 16);
			return no >= 1 && no <= frames.size() ? frames.get(no - 1) : "7F8331";
		} else {
			return "7F" + req.substring(0, 2) + "11";
		}
		return frames.get(0);
	}

	/**
	 * The 24 hours ending at the newest driven minute: per minute its start and 60 speeds, then a
	 * 128-byte signature block.
	 */
	private List<String> speedProfile() {
		long newest = speeds.isEmpty() ? 0 : speeds.lastKey();
		StringBuilder x = new StringBuilder();
		for (Map.Entry<Long, Integer> minute : speeds.tailMap(newest - 24 * 3600, false).entrySet())
			x.append(hex8(minute.getKey())).append(String.format("%02X", minute.getValue()).repeat(60));
		CRC32 crc = new CRC32();
		crc.update(x.toString().getBytes(StandardCharsets.US_ASCII));
		x.append(hex8(crc.getValue()).repeat(32));
		return frames("7604", x.toString(), true);
	}

	/** The MPDR records of the calendar day of the given time: 7F36FA when there are none */
	private List<String> mpdrDay(long time) {
		LocalDate day = LocalDate.ofInstant(Instant.ofEpochSecond(time), ZONE);
		long start = day.atStartOfDay(ZONE).toEpochSecond();
		long end = day.plusDays(1).atStartOfDay(ZONE).toEpochSecond() - 1;
		Map<Long, String> records = mpdr.subMap(start, true, end, true);
		if (records.isEmpty())
			return List.of("7F36FA");
		return frames("761B", hex8(start) + hex8(end) + "00" + String.format("%04X", records.size())
				+ String.join("", records.values()), false);
	}

	/**
	 * Splits a reply into frames of 510 hex digits but the last. One frame when it fits; else the
	 * first is head + 0001 (+ frame count when counted), the others head + frame no.
	 */
	private static List<String> frames(String head, String x, boolean counted) {
		List<String> frames = new ArrayList<>();
		String one = counted ? "0001" : "";
		if (head.length() + one.length() + x.length() < 510) {
			frames.add(head + one + x);
			return frames;
		}
		int first = 510 - head.length() - 4 - one.length();
		int count = 2 + (x.length() - first) / 502;
		frames.add(head + "0001" + (counted ? String.format("%04X", count) : "") + x.substring(0, first));
		for (int no = 2, at = first; no <= count; no++, at += 502)
			frames.add(head + String.format("%04X", no) + x.substring(at, Math.min(at + 502, x.length())));
		return frames;
	}

	/** 000000 + time + block count + CRC + version starts, 01 + block no. + bytes is a block */
	private String upgrade(String req) {
		if (req.startsWith("00")) {
			upgrade = req.substring(6);
			blocks.clear();
			return "00";
		}
		blocks.put(Integer.parseInt(req.substring(2, 6), 16), HEX.parseHex(req.substring(6)));
		return req.substring(0, 6);
	}

	/** 02000000: a whole image whose CRC matches gives the new version and the update time */
	private void applyUpgrade() {
		if (upgrade == null)
			return;
		CRC32 crc = new CRC32();
		int count = Integer.parseInt(upgrade.substring(8, 12), 16);
		int at = 0;
		for (int no = 0; no < count && blocks.containsKey(no); no++) {
			byte[] block = blocks.get(no);
			int skip = Math.max(0, Math.min(block.length, 24 - at));
			crc.update(block, skip, block.length - skip);
			at += block.length;
		}
		if (blocks.size() == count && at > 24 && crc.getValue() == Long.parseLong(upgrade.substring(12, 20), 16)) {
			firmware = String.format("%06d", Long.parseLong(upgrade.substring(20, 28), 16));
			lastUpdate = Long.parseLong(upgrade.substring(0, 8), 16);
		}
		upgrade = null;
	}

	private void reply(int iface, int token, int status, String data) {
		byte[] d = HEX.parseHex(data);
		byte[] frame = new byte[d.length + 6];
		frame[0] = (byte) iface;
		frame[1] = (byte) token;
		frame[2] = (byte) status;
		frame[3] = (byte) (d.length >> 8);
		frame[4] = (byte) d.length;
		System.arraycopy(d, 0, frame, 5, d.length);
		for (int i = 0; i < frame.length - 1; i++)
			frame[frame.length - 1] ^= frame[i];
		try {
			out.write(frame);
			out.flush();
		} catch (IOException e) {
			// nobody reads: the app's link is down
		}
	}

	private static long time(String dateTime) {
		return LocalDateTime.parse(dateTime.trim().replace(' ', 'T')).atZone(ZONE).toEpochSecond();
	}

	/** Unix seconds; empty or none gives -1 */
	private static long seconds(String s) {
		return s.isEmpty() || s.equalsIgnoreCase("none") ? -1 : Long.parseLong(s);
	}

	/** A coordinate as the tachograph keeps it: (degrees + 210) x 10^7, FFFFFFFF when unknown */
	private static String coordinate(String degrees) {
		return degrees.isBlank() ? "FFFFFFFF" : hex8(Math.round((Double.parseDouble(degrees) + 210) * 1e7));
	}

	private static String hex8(long value) {
		return String.format("%08X", value & 0xFFFFFFFFL);
	}

	private static String ascii(String text) {
		return HEX.formatHex(text.getBytes(StandardCharsets.US_ASCII));
	}

	private static String text(String hex) {
		return new String(HEX.parseHex(hex), StandardCharsets.US_ASCII);
	}
}
