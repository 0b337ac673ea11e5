/*
 * Walks the given folders and, for each skeleton.json found, writes a placeholder texture page,
 * its atlas and a binary skeleton into the same folder. The JSON is read twice: raw by writePage,
 * for each region's size, fill and label, and through SkeletonJson with PlainLoader, which needs
 * no images. BinaryWriter writes the body into one buffer while ref collects every name into its
 * string table. It then writes the header and table into a second buffer ahead of that body, since
 * the table comes first but is complete only after the body. An unsupported feature throws
 * IllegalArgumentException and ends the whole run.
 */
package com.taltavik.tools;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.BoneData;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.EventData;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.Skin;
import com.esotericsoftware.spine.SlotData;
import com.esotericsoftware.spine.attachments.Attachment;
import com.esotericsoftware.spine.attachments.AttachmentLoader;
import com.esotericsoftware.spine.attachments.BoundingBoxAttachment;
import com.esotericsoftware.spine.attachments.ClippingAttachment;
import com.esotericsoftware.spine.attachments.MeshAttachment;
import com.esotericsoftware.spine.attachments.PathAttachment;
import com.esotericsoftware.spine.attachments.PointAttachment;
import com.esotericsoftware.spine.attachments.RegionAttachment;

import javax.imageio.ImageIO;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Build tool: for every skeleton.json under the given folders writes skeleton.skel (Spine 4.0 binary,
 * as SkeletonBinary reads it), skeleton.atlas and its page skeleton.png beside it. Each region
 * attachment becomes one solid region of its "fill" colour (rrggbb, default grey) with its "label"
 * written on it. Only region and bounding-box attachments and attachment, rgba, bone and event
 * timelines with linear or stepped curves are written.
 * Usage: SkeletonConverter folder...
 */
public class SkeletonConverter {
	/**
	 * Margin on every side of each region. The fill is painted into it as well, so Linear
	 * filtering that samples just past a region's bounds picks up the region's own colour.
	 */
	static final int PAD = 2;

	public static void main(String[] args) throws IOException {
		// Lets AWT create images and draw text where no display is available.
		System.setProperty("java.awt.headless", "true");
		int count = 0;
		// The printed total adds up the skeleton.json files found under every argument.
		for (String arg : args) count += walk(new File(arg));
		System.out.println("SkeletonConverter: " + count + " skeletons");
	}

	static int walk(File dir) throws IOException {
		int count = 0;
		File[] files = dir.listFiles();
		// listFiles gives null for a path that is not a readable folder, so such an argument
		// counts 0 and is skipped without a message.
		if (files == null) return 0;
		for (File file : files) {
			// Subfolders are searched recursively, so a skeleton.json at any depth is converted.
			if (file.isDirectory()) count += walk(file);
			else if (file.getName().equals("skeleton.json")) {
				convert(file);
				count++;
			}
		}
		return count;
	}

	static void convert(File json) throws IOException {
		File dir = json.getParentFile();
		// The page and atlas are written before the skeleton is parsed, so they stay on disk even
		// when parsing or the binary writer then throws.
		writePage(new JsonReader().parse(new FileHandle(json)), dir);
		// PlainLoader supplies attachments without textures, so SkeletonJson needs no atlas to
		// build the SkeletonData.
		SkeletonData data = new SkeletonJson(new PlainLoader()).readSkeletonData(new FileHandle(json));
		Files.write(new File(dir, "skeleton.skel").toPath(), new BinaryWriter().write(data));
	}

	/** One region per distinct path, packed in rows on one page. */
	static void writePage(JsonValue root, File dir) throws IOException {
		// Keyed by region path in first-seen order, which fixes both the packing order and the
		// atlas order. A path used twice keeps the first attachment's size, fill and label.
		Map<String, JsonValue> regions = new LinkedHashMap<>();
		JsonValue skins = root.get("skins");
		for (JsonValue skin = skins == null ? null : skins.child; skin != null; skin = skin.next) {
			JsonValue slots = skin.get("attachments");
			for (JsonValue slot = slots == null ? null : slots.child; slot != null; slot = slot.next) {
				for (JsonValue att = slot.child; att != null; att = att.next) {
					// A missing type counts as region; every other type, bounding boxes included,
					// gets no space on the page.
					if (!att.getString("type", "region").equals("region")) continue;
					// The region path falls back to the attachment's name, then to its key: an
					// entry keyed head with neither field is packed as head.
					String path = att.getString("path", att.getString("name", att.name));
					if (!regions.containsKey(path)) regions.put(path, att);
				}
			}
		}
		// Shelf packing into a fixed 256-pixel-wide page: regions go left to right, and a new row
		// starts when the current one is full.
		int pageW = 256, x = 0, y = 0, rowH = 0;
		List<int[]> rects = new ArrayList<>();
		for (JsonValue att : regions.values()) {
			float w = att.getFloat("width", 32), h = att.getFloat("height", 32);
			// Labelled regions may reach 120 pixels on their longest side, plain ones only 8.
			// Because s never exceeds 1, nothing is enlarged, and each side is at least 4. A
			// labelled 300x150 gives s = 0.4 and 120x60; unlabelled it gives 8x4, and the default
			// 32x32 becomes 8x8.
			float max = att.has("label") ? 120 : 8;
			float s = Math.min(1, max / Math.max(w, h));
			int rw = Math.max(4, Math.round(w * s)), rh = Math.max(4, Math.round(h * s));
			// Wraps when the region plus both margins would pass the page edge. As no side exceeds
			// 120, every region fits in an empty row.
			if (x + rw + PAD * 2 > pageW) {
				x = 0;
				y += rowH;
				rowH = 0;
			}
			// Stored as the region's inner origin and size; its cell spans PAD more on each side.
			rects.add(new int[]{x + PAD, y + PAD, rw, rh});
			x += rw + PAD * 2;
			rowH = Math.max(rowH, rh + PAD * 2);
		}
		// The page ends at the bottom of the last row; with no regions at all it is 256x4.
		int pageH = Math.max(4, y + rowH);
		BufferedImage page = new BufferedImage(pageW, pageH, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = page.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		// Atlas page header, followed by one entry per region whose bounds are the same x, y,
		// width and height in page pixels as in rects.
		StringBuilder atlas = new StringBuilder("skeleton.png\nsize: " + pageW + "," + pageH
				+ "\nformat: RGBA8888\nfilter: Linear,Linear\nrepeat: none\n");
		int i = 0;
		for (Map.Entry<String, JsonValue> entry : regions.entrySet()) {
			int[] r = rects.get(i++);
			// fill is parsed as hex rrggbb, grey 808080 by default. Text that is not hex throws
			// NumberFormatException, and java.awt.Color(int) makes the colour opaque whatever the
			// top byte holds.
			int rgb = Integer.parseInt(entry.getValue().getString("fill", "808080"), 16);
			g.setColor(new java.awt.Color(rgb));
			// Paints the whole cell, margins included.
			g.fillRect(r[0] - PAD, r[1] - PAD, r[2] + PAD * 2, r[3] + PAD * 2);
			String label = entry.getValue().getString("label", null);
			if (label != null) drawLabel(g, label, r, rgb);
			// Each entry is named by the region path, the same key used when packing.
			atlas.append(entry.getKey()).append("\n  bounds: ").append(r[0]).append(',').append(r[1]).append(',')
					.append(r[2]).append(',').append(r[3]).append('\n');
		}
		g.dispose();
		ImageIO.write(page, "png", new File(dir, "skeleton.png"));
		Files.write(new File(dir, "skeleton.atlas").toPath(), atlas.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** Black or white text, whichever stands out on the fill, as large as fits. */
	static void drawLabel(Graphics2D g, String label, int[] r, int rgb) {
		// Integer luminance with weights 0.3, 0.6 and 0.1. Grey 808080 gives (384 + 768 + 128) /
		// 10 = 128, which is not above 140, so its text is white.
		int lum = ((rgb >> 16 & 255) * 3 + (rgb >> 8 & 255) * 6 + (rgb & 255)) / 10;
		g.setColor(lum > 140 ? java.awt.Color.BLACK : java.awt.Color.WHITE);
		// Starts at three quarters of the region height and shrinks one point at a time until the
		// text is no wider than the region less 2 pixels and its ascent fits the height. The loop
		// stops at size 6 even if the text still does not fit, and runs only once when the
		// starting size is 5 or less.
		int size = r[3] * 3 / 4;
		FontMetrics metrics;
		do {
			g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, size));
			metrics = g.getFontMetrics();
		} while ((metrics.stringWidth(label) > r[2] - 2 || metrics.getAscent() > r[3]) && --size > 5);
		// Clipping keeps an oversized label inside its region; the clip is cleared afterwards so
		// later fills on the page are not cut.
		g.setClip(r[0], r[1], r[2], r[3]);
		// Centres the text horizontally, and places the baseline so the span from ascent to
		// descent is centred vertically.
		g.drawString(label, r[0] + (r[2] - metrics.stringWidth(label)) / 2, r[1] + (r[3] + metrics.getAscent() - metrics.getDescent()) / 2);
		g.setClip(null);
	}

	/** Attachments without textures: only their geometry is written. */
	static class PlainLoader implements AttachmentLoader {
		/**
		 * The path is ignored and the region gets an empty TextureRegion, so no atlas or image is
		 * looked up.
		 */
		public RegionAttachment newRegionAttachment(Skin skin, String name, String path) {
			RegionAttachment attachment = new RegionAttachment(name);
			attachment.setRegion(new TextureRegion());
			return attachment;
		}

		/**
		 * Mesh, clipping, path and point attachments throw, which stops the conversion as soon as
		 * SkeletonJson meets one.
		 */
		public MeshAttachment newMeshAttachment(Skin skin, String name, String path) {
			throw new IllegalArgumentException("Mesh attachments are not supported: " + name);
		}

		public BoundingBoxAttachment newBoundingBoxAttachment(Skin skin, String name) {
			return new BoundingBoxAttachment(name);
		}

		public ClippingAttachment newClippingAttachment(Skin skin, String name) {
			throw new IllegalArgumentException("Clipping attachments are not supported: " + name);
		}

		public PathAttachment newPathAttachment(Skin skin, String name) {
			throw new IllegalArgumentException("Path attachments are not supported: " + name);
		}

		public PointAttachment newPointAttachment(Skin skin, String name) {
			throw new IllegalArgumentException("Point attachments are not supported: " + name);
		}
	}

	/** Writes the fields in the order SkeletonBinary reads them; nonessential data is left out. */
	static class BinaryWriter {
		/**
		 * Every name passed to ref, mapped to its index in the order first seen. write emits the
		 * table in that same order, so each index matches its position.
		 */
		final Map<String, Integer> strings = new LinkedHashMap<>();
		/**
		 * Points first at the body buffer, then at the output buffer; every helper writes to
		 * whichever is current.
		 */
		DataOutputStream out;

		byte[] write(SkeletonData data) throws IOException {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			// The body goes first, into its own buffer, so the string table is complete before the
			// header needs it.
			out = new DataOutputStream(body);
			writeBody(data);
			ByteArrayOutputStream all = new ByteArrayOutputStream();
			out = new DataOutputStream(all);
			// Eight zero bytes open the header, ahead of the version string.
			out.writeLong(0);
			string("4.0.64");
			out.writeFloat(data.getX());
			out.writeFloat(data.getY());
			out.writeFloat(data.getWidth());
			out.writeFloat(data.getHeight());
			// Declares no nonessential data, matching the body, which writes none.
			out.writeBoolean(false);
			varint(strings.size());
			// The table itself goes through string, not ref, so writing it adds no entries.
			for (String s : strings.keySet()) string(s);
			body.writeTo(out);
			out.flush();
			return all.toByteArray();
		}

		void writeBody(SkeletonData data) throws IOException {
			varint(data.getBones().size);
			for (BoneData bone : data.getBones()) {
				string(bone.getName());
				// Only a bone with a parent writes that parent's index; the root writes nothing
				// here.
				if (bone.getParent() != null) varint(bone.getParent().getIndex());
				floats(bone.getRotation(), bone.getX(), bone.getY(), bone.getScaleX(), bone.getScaleY(), bone.getShearX(),
						bone.getShearY(), bone.getLength());
				// Enums go out as ordinals, so their order in the runtime fixes these numbers; the
				// same holds for the blend mode below.
				varint(bone.getTransformMode().ordinal());
				out.writeBoolean(bone.getSkinRequired());
			}
			varint(data.getSlots().size);
			for (SlotData slot : data.getSlots()) {
				string(slot.getName());
				varint(slot.getBoneData().getIndex());
				out.writeInt(Color.rgba8888(slot.getColor()));
				// -1 marks a slot with no dark colour; otherwise only its red, green and blue are
				// written.
				out.writeInt(slot.getDarkColor() == null ? -1 : Color.rgb888(slot.getDarkColor()));
				// The setup attachment name goes through the string table; null is written as 0.
				ref(slot.getAttachmentName());
				varint(slot.getBlendMode().ordinal());
			}
			// Any IK, transform or path constraint stops the conversion; the three zero counts
			// that follow say there are none.
			if (data.getIkConstraints().size + data.getTransformConstraints().size + data.getPathConstraints().size > 0)
				throw new IllegalArgumentException("Constraints are not supported");
			varint(0);
			varint(0);
			varint(0);
			Skin defaultSkin = data.getDefaultSkin();
			// The default skin is written without a name or bone list, just its attachments. With
			// no default skin, a slot count of 0 is written in its place.
			if (defaultSkin == null) varint(0);
			else skinAttachments(defaultSkin);
			// Counts the other skins only: three skins including the default give 2.
			varint(data.getSkins().size - (defaultSkin == null ? 0 : 1));
			for (Skin skin : data.getSkins()) {
				if (skin == defaultSkin) continue;
				ref(skin.getName());
				varint(skin.getBones().size);
				for (BoneData bone : skin.getBones()) varint(bone.getIndex());
				// Each other skin lists no IK, transform or path constraints.
				varint(0);
				varint(0);
				varint(0);
				skinAttachments(skin);
			}
			varint(data.getEvents().size);
			for (EventData event : data.getEvents()) {
				ref(event.getName());
				// The signed form zigzags the value so a small negative int stays short.
				varint(event.getInt(), false);
				out.writeFloat(event.getFloat());
				// Event strings are written inline, not through the table.
				string(event.getString());
				string(event.getAudioPath());
				// Volume and balance follow only when there is an audio path.
				if (event.getAudioPath() != null) floats(event.getVolume(), event.getBalance());
			}
			varint(data.getAnimations().size);
			for (Animation animation : data.getAnimations()) animation(animation, data);
		}

		void skinAttachments(Skin skin) throws IOException {
			// Groups entries by slot index, with the TreeMap giving ascending slot order; entries
			// in one slot keep the skin's iteration order.
			TreeMap<Integer, List<Skin.SkinEntry>> bySlot = new TreeMap<>();
			for (Skin.SkinEntry entry : skin.getAttachments())
				bySlot.computeIfAbsent(entry.getSlotIndex(), k -> new ArrayList<>()).add(entry);
			varint(bySlot.size());
			for (Map.Entry<Integer, List<Skin.SkinEntry>> slot : bySlot.entrySet()) {
				varint(slot.getKey());
				varint(slot.getValue().size());
				for (Skin.SkinEntry entry : slot.getValue()) {
					ref(entry.getName());
					attachment(entry.getName(), entry.getAttachment());
				}
			}
		}

		void attachment(String key, Attachment attachment) throws IOException {
			// The attachment's own name is written only when it differs from its key; 0 means it
			// is the same as the key.
			ref(attachment.getName().equals(key) ? null : attachment.getName());
			if (attachment instanceof RegionAttachment) {
				RegionAttachment region = (RegionAttachment) attachment;
				// Type 0 is a region; its path is likewise written only when it differs from its
				// name.
				out.writeByte(0);
				ref(region.getPath().equals(region.getName()) ? null : region.getPath());
				floats(region.getRotation(), region.getX(), region.getY(), region.getScaleX(), region.getScaleY(),
						region.getWidth(), region.getHeight());
				out.writeInt(Color.rgba8888(region.getColor()));
			} else if (attachment instanceof BoundingBoxAttachment) {
				BoundingBoxAttachment box = (BoundingBoxAttachment) attachment;
				// A box with bone weights has a bones array and throws. An unweighted box writes
				// its vertex count, false for not weighted, then the raw vertex floats.
				if (box.getBones() != null) throw new IllegalArgumentException("Weighted boxes are not supported");
				out.writeByte(1);
				// Each vertex has an x and a y, so a four-vertex box with 8 world vertex values
				// writes 4.
				varint(box.getWorldVerticesLength() >> 1);
				out.writeBoolean(false);
				floats(box.getVertices());
			} else
				throw new IllegalArgumentException("Unsupported attachment: " + attachment.getName());
		}

		void animation(Animation animation, SkeletonData data) throws IOException {
			string(animation.getName());
			Array<Animation.Timeline> timelines = animation.getTimelines();
			// The total timeline count comes before the grouped lists.
			varint(timelines.size);
			TreeMap<Integer, List<Animation.Timeline>> slots = new TreeMap<>(), bones = new TreeMap<>();
			Animation.EventTimeline events = null;
			// Sorts timelines into slot and bone groups keyed by index in ascending order. The
			// event timeline is kept aside, and any other kind throws.
			for (Animation.Timeline timeline : timelines) {
				if (timeline instanceof Animation.SlotTimeline)
					slots.computeIfAbsent(((Animation.SlotTimeline) timeline).getSlotIndex(), k -> new ArrayList<>()).add(timeline);
				else if (timeline instanceof Animation.BoneTimeline)
					bones.computeIfAbsent(((Animation.BoneTimeline) timeline).getBoneIndex(), k -> new ArrayList<>()).add(timeline);
				else if (timeline instanceof Animation.EventTimeline)
					events = (Animation.EventTimeline) timeline;
				else
					throw new IllegalArgumentException("Unsupported timeline in " + animation.getName() + ": " + timeline);
			}
			varint(slots.size());
			for (Map.Entry<Integer, List<Animation.Timeline>> slot : slots.entrySet()) {
				varint(slot.getKey());
				varint(slot.getValue().size());
				for (Animation.Timeline timeline : slot.getValue()) slotTimeline(timeline);
			}
			varint(bones.size());
			for (Map.Entry<Integer, List<Animation.Timeline>> bone : bones.entrySet()) {
				varint(bone.getKey());
				varint(bone.getValue().size());
				for (Animation.Timeline timeline : bone.getValue()) boneTimeline(timeline);
			}
			varint(0); // ik
			varint(0); // transform
			varint(0); // path
			varint(0); // deform
			varint(0); // draw order
			if (events == null) {
				varint(0);
				return;
			}
			// One frame per event, each written with its time, its EventData's index in the
			// skeleton's event list (found by identity) and its own values.
			varint(events.getFrameCount());
			for (Event event : events.getEvents()) {
				out.writeFloat(event.getTime());
				varint(data.getEvents().indexOf(event.getData(), true));
				varint(event.getInt(), false);
				out.writeFloat(event.getFloat());
				// The event's string is written only when set and different from its EventData's
				// default.
				boolean own = event.getString() != null && !event.getString().equals(event.getData().getString());
				out.writeBoolean(own);
				if (own) string(event.getString());
				// As in the skeleton's event list, volume and balance follow only when the event's
				// data has an audio path.
				if (event.getData().getAudioPath() != null) floats(event.getVolume(), event.getBalance());
			}
		}

		void slotTimeline(Animation.Timeline timeline) throws IOException {
			float[] frames = timeline.getFrames();
			if (timeline instanceof Animation.AttachmentTimeline) {
				// Type 0: attachment keys hold one time per frame, so frames and names are
				// parallel arrays of the frame count, and each name goes through the string table.
				out.writeByte(0);
				varint(timeline.getFrameCount());
				String[] names = ((Animation.AttachmentTimeline) timeline).getAttachmentNames();
				for (int i = 0; i < frames.length; i++) {
					out.writeFloat(frames[i]);
					ref(names[i]);
				}
			} else if (timeline instanceof Animation.RGBATimeline) {
				// Type 1: each RGBA frame holds a time and four colour channels, written as bytes;
				// a channel of 0.5 becomes round(127.5) = 128.
				out.writeByte(1);
				curveFrames((Animation.CurveTimeline) timeline, frames, 5, true);
			} else
				throw new IllegalArgumentException("Unsupported slot timeline: " + timeline);
		}

		void boneTimeline(Animation.Timeline timeline) throws IOException {
			int type;
			// The type byte names the timeline's kind, from 0 for rotate to 6 for scale Y.
			if (timeline instanceof Animation.RotateTimeline) type = 0;
			else if (timeline instanceof Animation.TranslateTimeline) type = 1;
			else if (timeline instanceof Animation.TranslateXTimeline) type = 2;
			else if (timeline instanceof Animation.TranslateYTimeline) type = 3;
			else if (timeline instanceof Animation.ScaleTimeline) type = 4;
			else if (timeline instanceof Animation.ScaleXTimeline) type = 5;
			else if (timeline instanceof Animation.ScaleYTimeline) type = 6;
			else throw new IllegalArgumentException("Unsupported bone timeline: " + timeline);
			out.writeByte(type);
			// The frame entries give the stride: a time followed by the timeline's values.
			curveFrames((Animation.CurveTimeline) timeline, timeline.getFrames(), timeline.getFrameEntries(), false);
		}

		/** Frame count, bezier count (0), then each frame's time and values, a curve byte between frames. */
		void curveFrames(Animation.CurveTimeline timeline, float[] frames, int entries, boolean color) throws IOException {
			int count = timeline.getFrameCount();
			// No bezier data follows, since only linear and stepped curves are written.
			varint(count);
			varint(0);
			for (int frame = 0; frame < count; frame++) {
				out.writeFloat(frames[frame * entries]);
				for (int i = 1; i < entries; i++) {
					if (color) out.writeByte(Math.round(frames[frame * entries + i] * 255));
					else out.writeFloat(frames[frame * entries + i]);
				}
				// After every frame but the first comes the curve from the previous frame to this
				// one: 1 for stepped, 0 otherwise. Two frames give time, values, time, values,
				// curve byte.
				if (frame > 0) out.writeByte(timeline.getCurveType(frame - 1) == Animation.CurveTimeline.STEPPED ? 1 : 0);
			}
		}

		void floats(float... values) throws IOException {
			for (float value : values) out.writeFloat(value);
		}

		void varint(int value) throws IOException {
			varint(value, true);
		}

		void varint(int value, boolean optimizePositive) throws IOException {
			// Zigzag encoding maps signed values to unsigned ones: -1 becomes 1 and 1 becomes 2,
			// so small negatives stay one byte.
			if (!optimizePositive) value = (value << 1) ^ (value >> 31);
			// Seven bits per byte, lowest first, with the high bit set while more bytes follow:
			// 300 is written as 0xAC 0x02. The unsigned shift makes a negative value end after
			// five bytes.
			while ((value & ~0x7F) != 0) {
				out.writeByte((value & 0x7F) | 0x80);
				value >>>= 7;
			}
			out.writeByte(value);
		}

		void string(String value) throws IOException {
			if (value == null) {
				varint(0);
				return;
			}
			byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
			// The length is stored plus one so that 0 can mean null: an empty string writes 1 and
			// no bytes, and "abc" writes 4 then its three bytes. The count is in UTF-8 bytes, not
			// chars.
			varint(bytes.length + 1);
			out.write(bytes);
		}

		void ref(String value) throws IOException {
			if (value == null) {
				varint(0);
				return;
			}
			Integer index = strings.get(value);
			// A name seen for the first time takes the next index, and the index is written plus
			// one so 0 means null. The first name referenced writes 1, and every later use of it
			// writes 1 again.
			if (index == null) strings.put(value, index = strings.size());
			varint(index + 1);
		}
	}
}
