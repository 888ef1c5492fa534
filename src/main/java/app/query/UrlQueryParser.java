/*
 * Parses a URL query string into key/value pairs and rebuilds one from the parsed map. parseAll
 * reads pairs separated by '&'; each pair is decoded in place inside the inherited char buffer,
 * turning '+' into a space and percent escapes into chars. A run of escapes that forms a UTF-8
 * sequence becomes one char or a surrogate pair. keyRange and valueRange mark the decoded text in
 * the buffer, and commitPair stores it through put. toString reverses the process with URLEncoder.
 */
package app.query;

import java.net.URLEncoder;
import java.util.Set;

import app.api.QueryParser;
import app.parser.AbstractQueryParser;

public class UrlQueryParser extends AbstractQueryParser implements QueryParser
{
  /**
   * Windows over the decoded text in buffer, reused for every pair and zeroed by commitPair and
   * reset.
   */
  private Range keyRange = new Range();
  private Range valueRange = new Range();

  public UrlQueryParser()
  {
  }

  /**
   * Stores the decoded character over the last hex digit of the escape sequence.
   */
  private boolean writeDecodedChar(int value)
  {
    // Reached when the escaped byte does not start a complete UTF-8 sequence, so that single byte
    // becomes one char.
    if (pos + 2 < limit)
    {
      pos += 2;
      buffer[pos] = toChar(value);
    }
    return true;
  }

  private char toChar(int value)
  {
    return (char)value;
  }

  /**
   * Decode hex digits to value
   * @return -1 if value not hex digit
   */
  private int decodeHexPair(char c, char c1)
  {
    // Example: 'A','9' becomes 'a' = 10, shifted to 160, plus 9 gives 169 (0xA9).
    if (!isHexDigit(c) || !isHexDigit(c1)) return -1;
    int value;
    value = 0;
    int ch = c;
    // Upper-case A to F are moved up 32 to lower case, so one branch handles both cases of letter
    // digits.
    if (65 <= ch && ch <= 70)
    {
      c = toChar((int)c + 32);
    }
    if (c < 97)
    {
      value = value ^ ((int)c - 48);
    }
    else
    {
      value = value ^ (10 + (int)c - 97);
    }
    value <<= 4;
    ch = c1;
    if (65 <= ch && ch <= 70)
    {
      c1 = toChar((int)c1 + 32);
    }
    if (c1 < 97)
    {
      value = value ^ ((int)c1 - 48);
    }
    else
    {
      value = value ^ (10 + (int)c1 - 97);
    }
    return value;
  }

  private String urlEncode(String value)
  {
    try
    {
      // Encodes as UTF-8, with spaces becoming '+'; if encoding throws, the raw value is used
      // instead.
      return URLEncoder.encode(value, "UTF-8");
    }
    catch (Exception e)
    {
      return value;
    }
  }

  private String encodePair(String key, String value)
  {
    return urlEncode(key) + "=" + urlEncode(value);
  }

  private void decodePercent()
  {
    // A malformed or truncated escape gives -1 and returns with pos unchanged, so the '%' is
    // copied as a literal char.
    int value = hexValueAt(pos);
    if (value < 0) return;
    // checkUtf8Lead both tests and, when it succeeds, writes the decoded char and moves pos onto
    // it.
    if (checkUtf8Lead(value) == false) writeDecodedChar(value);
  }

  private boolean isHexDigit(char c)
  {
    if (c >= 0x30 && c <= 0x39) return true;
    if (c >= 0x61 && c <= 0x66) return true;
    if (c >= 0x41 && c <= 0x46) return true;
    return false;
  }

  private void commitPair()
  {
    // A pair with an empty key, as in "=x" or the gap in "a&&b", is dropped; an empty value is
    // kept.
    if (keyRange.length > 0) putPair(keyRange, valueRange);
    keyRange.length = 0;
    valueRange.length = 0;
  }

  private void putPair(Range keyRange, Range valueRange)
  {
    put(keyRange.toString(), valueRange.toString());
  }

  private void readKey()
  {
    // writePos never passes pos, because an escape reads three characters but writes one, so
    // compaction only overwrites characters already read. '=', '&' or the end of input ends a key.
    int start = pos;
    int writePos = start;
    while (pos < limit)
    {
      char c = buffer[pos];
      if (c == '%')
      {
        // Example "a%20b": the escape at pos 1 decodes to a space stored at pos 3 and pos moves
        // there, so the space is copied to writePos 1 and the key becomes "a b".
        decodePercent();
      }
      else if (c == '=' || c == '&')
      {
        break;
      }
      else if (c == '+')
      {
        buffer[pos] = ' ';
      }
      buffer[writePos++] = buffer[pos++];
    }
    keyRange.length = writePos - start;
    keyRange.offset = start;
  }

  private void readPair()
  {
    readKey();
    // readValue runs only when accept reports '=', and since it stops only at '&', "a=b=c" yields
    // key "a" and value "b=c".
    if (accept("=")) readValue();
    commitPair();
  }

  private int hexValueAt(int offset)
  {
    int value;
    // Both hex digits must lie inside limit; otherwise the escape counts as invalid.
    if (buffer[offset] == '%' && limit > offset + 2)
    {
      value = decodeHexPair(buffer[offset + 1], buffer[offset + 2]);
    }
    else
    {
      value = -1;
    }
    return value;
  }

  private boolean checkUtf8Lead(int value)
  {
    // The lead byte's high bits choose how many continuation escapes follow (0 to 5) and its low
    // bits start the code point. A byte from 0x80 to 0xBF, or 0xFE or 0xFF, matches no pattern and
    // returns false.
    if ((value&0x80) == 0) return checkUtf8Sequence(value, 0);
    if ((value&0xe0) == 0xc0) return checkUtf8Sequence(value&0x1f, 1);
    if ((value&0xf0) == 0xe0) return checkUtf8Sequence(value&0xf, 2);
    if ((value&0xf8) == 0xf0) return checkUtf8Sequence(value&0x7, 3);
    if ((value&0xfc) == 0xf8) return checkUtf8Sequence(value&0x3, 4);
    if ((value&0xfe) == 0xfc) return checkUtf8Sequence(value&0x1, 5);
    return false;
  }

  private boolean checkUtf8Sequence(int value, int len)
  {
    // The lead escape plus len more three-char escapes must fit; with len 1 at pos 0, limit must
    // be above 3.
    return limit <= pos + len * 3 ? false : checkUtf8Tail(value, len, pos);
  }

  private boolean checkUtf8Tail(int value, int len, int offset)
  {
    while (len-- > 0)
    {
      // On the first pass offset is the lead's '%'; later passes check the escape just consumed,
      // and hexValueAt checks the next one.
      if (buffer[offset] != '%') return false;
      offset += 3;
      int tail = hexValueAt(offset);
      // Each continuation must look like 10xxxxxx and adds six bits. Example: "%C3%A9" gives lead
      // payload 3, then (3 << 6) | 0x29 = 0xE9, a single char.
      if ((tail&0xc0) == 0x80) value = (value<<6) | (tail&0x3f); else return false;
    }
    // offset moves to the last hex digit of the final escape, where the decoded char (or the end of
    // its surrogate pair) is stored for the caller to copy.
    offset += 2;
    if (offset < limit)
    {
      pos = offset;
      // A code point above 0xFFFF needs two chars: the high surrogate goes one slot before the
      // last hex digit and pos points at it, so the caller copies it, then the loop copies the low
      // surrogate on its next step.
      if (value > 0xFFFF)
      {
        buffer[--pos] = Character.highSurrogate(value);
        buffer[offset] = Character.lowSurrogate(value);
      }
      else buffer[offset] = toChar(value);
    }
    return true;
  }

  private void readValue()
  {
    int start = pos;
    int writePos = start;
    while (pos < limit)
    {
      char c = buffer[pos];
      if (c == '%')
      {
        decodePercent();
      }
      else
      if (c == '+')
      {
        buffer[pos] = ' ';
      }
      else
      if (c == '&')
      {
        // '=' is not a terminator here, only '&' or the end of input.
        break;
      }
      buffer[writePos++] = buffer[pos++];
    }
    valueRange.length = writePos - start;
    valueRange.offset = start;
  }

  public String buildQueryString(Set keys)
  {
    // Pairs come out in the set's iteration order, each key and value URL-encoded and joined by
    // '&'.
    Object[] keyList = keys.toArray();
    String s = "";
    for (int i = 0; i < keyList.length; ++i)
    {
      String key = keyList[i].toString();
      String value = (String)get(key);
      if (i > 0) s += "&";
      s += encodePair(key, value);
    }
    return s;
  }

  /**
   * Ignore array field of parent class
   */
  @Override
  protected void reset()
  {
    // Clears the parent's collections and both ranges and rewinds pos, so a parse starts from an
    // empty state.
    entries.clear();
    map.clear();
    keyRange.length = 0;
    valueRange.length = 0;
    pos = 0;
  }

  /**
   * Rebuild query string from parsed query
   */
  @Override
  public String toString()
  {
    Set keys = map.keySet();
    // Returns "" for an empty map. Rebuilding re-encodes values, so "a=b%20c" comes back as
    // "a=b+c".
    return map.size() > 0 ? buildQueryString(keys) : "";
  }

  @Override
  protected void parseAll()
  {
    // The first pair needs no separator; each accepted '&' starts another, and an empty segment is
    // discarded by commitPair.
    readPair();
    while (accept("&"))
    {
      readPair();
    }
  }

  public UrlQueryParser(String query)
  {
    this();
    // Parsing happens immediately, so the instance is populated once constructed.
    parse(query);
  }

  /**
   * An inner class, so toString reads the enclosing parser's current buffer; it must be read
   * before that buffer changes.
   */
  private class Range
  {
    public Range()
    {
    }

    public int offset;

    public int length;

    @Override
    public String toString()
    {
      // A zero or negative length yields "" rather than a substring.
      if (length <= 0) return "";
      return new String(buffer, offset, length);
    }
  }
}
