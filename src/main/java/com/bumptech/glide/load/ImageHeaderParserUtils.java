/*
 * Asks a list of header parsers, in list order, for an image's orientation or type, and returns
 * the first definite answer. Each public entry point wraps its source (a stream, a ByteBuffer or a
 * file-descriptor rewinder) in a small reader callback. That callback runs one parser and then
 * puts the source back at its start. The two private loops drive these callbacks. The stream
 * variants mark once before the loop and reset after every parser. The descriptor variants open a
 * fresh buffered stream for each parser, close it, then rewind the descriptor.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * 功能：包含识别图片类型和方向的方法
 */
public abstract class ImageHeaderParserUtils {
  /**
   * 功能：从输入流读出图片的方向信息，返回第一个不为 -1 的结果，否则返回 -1
   * 说明：流不支持 mark 和 reset 时先包装一层，每个解析器读完后 reset
   */
  public static int getOrientation(List<ImageHeaderParser> parsers, final InputStream is,
      final ArrayPool byteArrayPool) throws IOException {
    // A null stream returns the "no orientation" value at once, so no parser is consulted and
    // nothing is marked.
    if (is == null) {
      return -1;
    }

    final InputStream markedIs;
    // The caller's stream is reused only if it can already mark and reset; otherwise the wrapper
    // supplies that ability, borrowing its buffer from byteArrayPool.
    if (is.markSupported()) {
      markedIs = is;
    } else {
      markedIs = new RecyclableBufferedInputStream(is, byteArrayPool);
    }

    // 5 MB mark limit so every parser can rewind the stream.
    markedIs.mark(5242880);

    return getOrientationInternal(
        parsers,
        new OrientationReader() {
          @Override
          public int getOrientationAndRewind(ImageHeaderParser parser) throws IOException {
            try {
              return parser.getOrientation(markedIs, byteArrayPool);
            } finally {
              // Resetting in finally puts the stream back at the mark for the next parser even
              // when this parser throws, though the exception still ends the loop.
              markedIs.reset();
            }
          }
        });
  }

  /**
   * 功能：从文件描述符读出图片的方向信息
   * 说明：每个解析器读完后关闭流并复位
   */
  public static int getOrientation(
      List<ImageHeaderParser> parsers,
      final ParcelFileDescriptorRewinder rewinder,
      final ArrayPool byteArrayPool)
      throws IOException {
    return getOrientationInternal(
        parsers,
        new OrientationReader() {
          @Override
          public int getOrientationAndRewind(ImageHeaderParser parser) throws IOException {
            InputStream is = null;
            // Each parser gets its own buffered stream over the rewound descriptor, so no parser
            // inherits another's read position or buffer.
            try {
              is = new RecyclableBufferedInputStream(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), byteArrayPool);
              return parser.getOrientation(is, byteArrayPool);
            } finally {
              if (is != null) {
                try {
                  // A failed close is swallowed so it cannot replace the parser's result or its
                  // own exception.
                  is.close();
                } catch (IOException e) {
                  // Ignored.
                }
              }
              // Called only for its rewind; the returned descriptor is discarded, leaving the
              // descriptor at its start for whoever reads next.
              rewinder.rewindAndGet();
            }
          }
        });
  }

  /**
   * 功能：遍历解析器，返回第一个不为 -1 的方向结果，否则返回 -1
   */
  private static int getOrientationInternal(
      List<ImageHeaderParser> parsers, OrientationReader reader)
      throws IOException {
    // Parsers are tried strictly in list order. If the first returns -1 and the second returns 6,
    // the result is 6 and later parsers are never called. An empty list returns -1.
    for (int i = 0, size = parsers.size(); i < size; i++) {
      ImageHeaderParser parser = parsers.get(i);
      int orientation = reader.getOrientationAndRewind(parser);
      if (orientation != -1) {
        return orientation;
      }
    }

    return -1;
  }

  /**
   * 功能：从输入流识别图片类型
   * 说明：流不支持 mark 和 reset 时先包装一层，每个解析器读完后 reset
   */
  public static ImageHeaderParser.ImageType getType(
      List<ImageHeaderParser> parsers, InputStream is, final ArrayPool byteArrayPool)
      throws IOException {
    // A null stream gives UNKNOWN without consulting any parser.
    if (is == null) {
      return ImageHeaderParser.ImageType.UNKNOWN;
    }

    final InputStream markedIs;
    if (is.markSupported()) {
      markedIs = is;
    } else {
      markedIs = new RecyclableBufferedInputStream(is, byteArrayPool);
    }

    // 5 MB mark limit so every parser can rewind the stream.
    markedIs.mark(5242880);

    return getTypeInternal(
        parsers,
        new TypeReader() {
          @Override
          public ImageHeaderParser.ImageType getTypeAndRewind(ImageHeaderParser parser) throws IOException {
            try {
              return parser.getType(markedIs);
            } finally {
              markedIs.reset();
            }
          }
        });
  }

  /**
   * 功能：从 ByteBuffer 识别图片类型
   */
  public static ImageHeaderParser.ImageType getType(
      List<ImageHeaderParser> parsers, final ByteBuffer byteBuffer) throws IOException {
    if (byteBuffer == null) {
      return ImageHeaderParser.ImageType.UNKNOWN;
    }

    return getTypeInternal(
        parsers,
        new TypeReader() {
          @Override
          public ImageHeaderParser.ImageType getTypeAndRewind(ImageHeaderParser parser) throws IOException {
            // Unlike the stream variant, nothing is reset between parsers; every parser is handed
            // the same buffer object.
            return parser.getType(byteBuffer);
          }
        });
  }

  /**
   * 功能：从文件描述符识别图片类型
   * 说明：每个解析器读完后关闭流并复位
   */
  public static ImageHeaderParser.ImageType getType(
      List<ImageHeaderParser> parsers,
      final ParcelFileDescriptorRewinder rewinder,
      final ArrayPool byteArrayPool)
      throws IOException {
    return getTypeInternal(
        parsers,
        new TypeReader() {
          @Override
          public ImageHeaderParser.ImageType getTypeAndRewind(ImageHeaderParser parser) throws IOException {
            InputStream is = null;
            // Same per-parser open, close and rewind cycle as the descriptor orientation reader.
            try {
              is = new RecyclableBufferedInputStream(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), byteArrayPool);

              return parser.getType(is);
            } finally {
              if (is != null) {
                try {
                  is.close();
                } catch (IOException e) {
                  // Ignored.
                }
              }
              // Only the rewind matters here; the returned descriptor is dropped.
              rewinder.rewindAndGet();
            }
          }
        });
  }

  /**
   * 功能：遍历解析器，返回第一个不为 UNKNOWN 的类型，否则返回 UNKNOWN
   */
  private static ImageHeaderParser.ImageType getTypeInternal(List<ImageHeaderParser> parsers, TypeReader reader)
      throws IOException {
    // This follows the same rule as getOrientationInternal: the first type other than UNKNOWN
    // wins, an empty list gives UNKNOWN, and exceptions propagate.
    for (int i = 0, size = parsers.size(); i < size; i++) {
      ImageHeaderParser parser = parsers.get(i);
      ImageHeaderParser.ImageType imageType = reader.getTypeAndRewind(parser);
      // Enum constants are singletons, so an identity comparison is enough to skip UNKNOWN.
      if (imageType != ImageHeaderParser.ImageType.UNKNOWN) {
        return imageType;
      }
    }

    return ImageHeaderParser.ImageType.UNKNOWN;
  }

  /**
   * These callbacks let the stream, buffer and descriptor variants share one loop in
   * getOrientationInternal and getTypeInternal.
   */
  private interface TypeReader {
    ImageHeaderParser.ImageType getTypeAndRewind(ImageHeaderParser parser) throws IOException;
  }

  /**
   * A return of -1 means "no answer", and the loop moves on to the next parser.
   */
  private interface OrientationReader {
    int getOrientationAndRewind(ImageHeaderParser parser) throws IOException;
  }
}
