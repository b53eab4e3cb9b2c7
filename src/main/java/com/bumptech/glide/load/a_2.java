package com.bumptech.glide.load;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import pool.BufferPool;

import stream.MarkableInputStream;

public final class a_2 {
	/**
	 * Returns the first orientation any parser reports other than -1, trying parsers in list
	 * order. A null stream or an empty list gives -1.
	 */
	public static int a(BufferPool bufferPool, InputStream in, List<ImageHeaderParser> parsers) throws IOException {
		if (in == null) {
			return -1;
		}
		if (!in.markSupported()) {
			in = new MarkableInputStream(in, bufferPool);
		}
		// The mark limit is 5242880 bytes (5 × 1024 × 1024). A parser that reads further may leave
		// reset unable to return to this point.
		in.mark(5242880);
		for (ImageHeaderParser parser : parsers) {
			try {
				int orientation = parser.getOrientation(in, bufferPool);
				if (orientation != -1) {
					return orientation;
				}
			} finally {
				// Runs even when a parser throws, so each parser starts at the marked position.
				// The exception still propagates to the caller.
				in.reset();
			}
		}
		return -1;
	}

	/**
	 * Same first-match rule over a ByteBuffer. There is no mark or reset here.
	 */
	public static ImageHeaderParser.ImageType b(List<ImageHeaderParser> parsers, ByteBuffer byteBuffer)
			throws IOException {
		if (byteBuffer == null) {
			return ImageHeaderParser.ImageType.UNKNOWN;
		}
		for (ImageHeaderParser parser : parsers) {
			ImageHeaderParser.ImageType type = parser.getType(byteBuffer);
			if (type != ImageHeaderParser.ImageType.UNKNOWN) {
				return type;
			}
		}
		return ImageHeaderParser.ImageType.UNKNOWN;
	}

	public static ImageHeaderParser.ImageType c(BufferPool bufferPool, InputStream in, List<ImageHeaderParser> parsers)
			throws IOException {
		if (in == null) {
			return ImageHeaderParser.ImageType.UNKNOWN;
		}
		if (!in.markSupported()) {
			in = new MarkableInputStream(in, bufferPool);
		}
		in.mark(5242880);
		for (ImageHeaderParser parser : parsers) {
			try {
				ImageHeaderParser.ImageType type = parser.getType(in);
				if (type != ImageHeaderParser.ImageType.UNKNOWN) {
					return type;
				}
			} finally {
				in.reset();
			}
		}
		return ImageHeaderParser.ImageType.UNKNOWN;
	}
}
