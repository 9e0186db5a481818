/*
 * Packs several entries into one stream and unpacks them again, each entry being a header of typed
 * attributes, then its raw bytes, then a data-end attribute. ArchiveWriter expects writeEntry,
 * then write calls totalling the declared size, then writeDataEnd. ArchiveReader mirrors this with
 * readEntry, then read until it returns -1. Every attribute is a 2-byte type, a 4-byte length and
 * the value, all big-endian through DataOutputStream and DataInputStream.
 */
package com.solmevia.transfer.http.utils

import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.EOFException
import java.io.InputStream
import java.io.OutputStream
import java.nio.ByteBuffer
import java.util.Objects

/**
 * 可以将多个文件以流式处理进行打包/解包的格式
 */
class ArchiveFormat {
  companion object {
    /**
     * These marks are the fixed values of attributes 1, 2 and 3, and the reader rejects any mark
     * that differs byte for byte.
     */
    val HEADER_BEGIN_MARK = byteArrayOf(0x0a, 0x0a, 0x0a, 0x0a)
    val HEADER_END_MARK = byteArrayOf(0x0b, 0x0b, 0x0b, 0x0b)
    val DATA_END_MARK = byteArrayOf(0x0f, 0x0f, 0x0f, 0x0f)
  }

  data class Entry(
    var name: String = "",
    var size: Long = 0L,
    var time: Long = 0L,
    var extra: ByteArray? = null
  ) {
    /**
     * The data-class default would compare extra by identity, so this override compares it by
     * content; two entries with equal bytes, or with extra null in both, are equal.
     */
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Entry) return false

      if (name != other.name) return false
      if (size != other.size) return false
      if (time != other.time) return false
      if (!extra.contentEquals(other.extra)) return false

      return true
    }

    /**
     * Hashes extra's content, with 0 for null, so the hash agrees with equals.
     */
    override fun hashCode(): Int {
      var result = name.hashCode()
      result = 31 * result + size.hashCode()
      result = 31 * result + time.hashCode()
      result = 31 * result + (extra?.contentHashCode() ?: 0)
      return result
    }
  }

  class ArchiveWriter(output: OutputStream) : Closeable {
    private val output = DataOutputStream(output)
    private var expectedSize = 0L
    private var bytesWritten = 0L

    /**
     * Attribute:
     * - short type
     * - int length
     * - byte[] value
     */
    private fun writeAttribute(type: Int, value: ByteArray) {
      output.writeShort(type)
      output.writeInt(value.size)
      output.write(value)
    }

    /**
     * Always writes a length of 8 and then the big-endian long, 14 bytes in all; readEntry decodes
     * it with ByteBuffer.wrap, whose default order is also big-endian.
     */
    private fun writeLongAttribute(type: Int, value: Long) {
      output.writeShort(type)
      output.writeInt(Long.SIZE_BYTES)
      output.writeLong(value)
    }

    /**
     * For name "a.txt" and no extra, the header is 10 (begin) + 11 (2+4+5 name) + 14 (size) + 14
     * (time) + 10 (end) = 59 bytes. Extra adds 6 plus its length, and the name is UTF-8, as the
     * reader's String(bytes) expects.
     */
    fun writeEntry(entry: Entry) {
      // begin mark
      writeAttribute(1, HEADER_BEGIN_MARK)

      // file name
      writeAttribute(4, entry.name.toByteArray())
      // file size
      writeLongAttribute(5, entry.size)
      // time
      writeLongAttribute(6, entry.time)
      // extra data
      entry.extra?.also {
        writeAttribute(7, it)
      }

      // end mark
      writeAttribute(2, HEADER_END_MARK)
      expectedSize = entry.size
      bytesWritten = 0L
    }

    fun write(bytes: ByteArray, offset: Int, length: Int) {
      // ORing offset and length is negative whenever either one is, so a single comparison covers
      // both.
      if ((offset or length) < 0 || offset + length > bytes.size) {
        throw IndexOutOfBoundsException()
      } else if (length == 0) {
        return
      }

      // With expectedSize 100 and 90 bytes written, a 20-byte call reaches 110 and is refused
      // before any byte reaches the stream.
      if (bytesWritten + length > expectedSize) {
        throw Exception("data written exceeds the specified file size")
      }
      output.write(bytes, offset, length)
      bytesWritten += length
    }

    fun writeDataEnd() {
      writeAttribute(3, DATA_END_MARK)
    }

    override fun close() {
      output.close()
    }

  }

  class ArchiveReader(input: InputStream) : Closeable {
    private val input = DataInputStream(input)
    private var remaining = 0L

    private fun readAttribute(): Pair<Int, ByteArray> {
      val attrType = input.readShort().toInt()
      if (attrType <= 0) {
        throw Exception("attrType < 0")
      }
      val attrLen = input.readInt()
      if (attrLen <= 0) {
        throw Exception("attrLen < 0")
      }
      val attrBuf = readAttributeValue(attrLen)

      return attrType to attrBuf
    }

    private fun readAttributeValue(length: Int): ByteArray {
      // The buffer is capped at 8 KiB so a large declared length is not allocated up front; a
      // 20000-byte value arrives in pieces of at most 8192 bytes and grows inside out.
      val chunk = ByteArray(minOf(length, 8 * 1024))
      val out = ByteArrayOutputStream(chunk.size)
      var left = length
      while (left > 0) {
        val n = input.read(chunk, 0, minOf(left, chunk.size))
        if (n < 0) {
          throw Exception("unexpected EOF")
        }
        out.write(chunk, 0, n)
        left -= n
      }
      return out.toByteArray()
    }

    fun readEntry(): Entry? {
      // An EOFException while reading the first attribute's type or length means no further entry,
      // so the method returns null instead of failing.
      val (type, value) = try {
        readAttribute()
      } catch (e: EOFException) {
        return null
      }
      if (type != 1 || !value.contentEquals(HEADER_BEGIN_MARK)) {
        throw Exception("illegal HEADER_BEGIN")
      }

      val entry = Entry()
      // Attributes may come in any order until type 2, and any that are absent keep Entry's
      // defaults.
      while (true) {
        val pair = readAttribute()
        when (pair.first) {
          2 -> {
            if (!pair.second.contentEquals(HEADER_END_MARK)) {
              throw Exception("illegal HEADER_END")
            }
            break
          }
          4 -> {
            entry.name = String(pair.second)
          }
          5 -> {
            entry.size = ByteBuffer.wrap(pair.second).long
          }
          6 -> {
            entry.time = ByteBuffer.wrap(pair.second).long
          }
          7 -> {
            entry.extra = pair.second
          }
          else -> {
            throw Exception("unknown attr")
          }
        }
      }

      remaining = entry.size
      return entry
    }

    private fun readFully(array: ByteArray, offset: Int, length: Int): Int {
      Objects.checkFromIndexSize(offset, length, array.size)

      var hasRead = 0
      while (hasRead < length) {
        val n = input.read(array, offset + hasRead, length - hasRead)
        if (n < 0) {
          break
        }
        hasRead += n
      }
      return hasRead
    }

    /**
     * Returns at most buffer.size bytes and never more than remaining; with 10 left and a
     * 4096-byte buffer it reads up to 10. Once remaining is 0 it consumes the type-3 data-end
     * attribute and returns -1.
     */
    fun read(buffer: ByteArray): Int {
      if (remaining <= 0L) {
        val (type, value) = readAttribute()
        if (type != 3 || !value.contentEquals(DATA_END_MARK)) {
          throw Exception("illegal DATA_END")
        }
        return -1
      }

      val n = input.read(buffer, 0, if (buffer.size <= remaining) buffer.size else remaining.toInt())
      if (n == -1) {
        throw Exception("unexpected EOF")
      }
      remaining -= n
      return n
    }

    override fun close() {
      input.close()
    }

  }
}
