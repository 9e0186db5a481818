/*
 * Decodes a run of bits into text by switching among three modes held in decodeState: numeric
 * digit pairs, a 5- or 6-bit alphanumeric set, and a 5-, 7- or 8-bit ISO/IEC 646 set. decodeBlock
 * clears the shared resultBuilder and runs decodeCurrent, which keeps calling the current mode's
 * block decoder. Each block reads characters while its test method accepts the next bits, then
 * looks for a padding, shift or end pattern, which it skips while changing the mode. decodeAll
 * repeats decodeBlock from each returned position, passes each block's text through
 * ValueMapper.parseFields and carries a leftover digit into the next block, stopping once the
 * position stops moving.
 */
package decoder;

import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitArray;

public final class GeneralFieldDecoder {
    public final BitArray bits;
    /**
     * Mode and position shared by all block decoders; decodeBlock sets the position at the start
     * of each block.
     */
    public final CurrentParsingState decodeState = new CurrentParsingState();
    /**
     * Shared text buffer, cleared at the start of each decodeBlock, so a returned string must be
     * copied out before the next block.
     */
    public final StringBuilder resultBuilder = new StringBuilder();

    public GeneralFieldDecoder(BitArray bits) {
        this.bits = bits;
    }

    /**
     * Reads size bits most significant first, e.g. bits 1,0,1 from pos with size 3 give 4 | 1 = 5.
     */
    public static int readBitsFrom(BitArray bits, int pos, int size) {
        int res = 0;
        for (int i = 0; i < size; ++i) {
            if (bits.get(pos + i)) res |= 1 << size - i - 1;
        }
        return res;
    }

    /**
     * A leftover digit from one block is prepended to the next as its prefix; the loop ends when a
     * block returns the position it started from.
     */
    public String decodeAll(StringBuilder result, int pos) throws FormatException, NotFoundException {
        String remaining = null;
        do {
            DecodedString info2 = decodeBlock(pos, remaining);
            String parsed = ValueMapper.parseFields(info2.getNewString());
            if (parsed != null) result.append(parsed);
            remaining = info2.isRemaining() ? String.valueOf(info2.getRemainingValue()) : null;
            if (pos == info2.getNewPosition()) return result.toString();
            pos = info2.getNewPosition();
        } while (true);
    }

    public final DecodedChar decodeAlphanumericChar(int pos) {
        char c;
        // A 5-bit value of 5..14 is a digit, e.g. 7 gives '0' + 2 = '2'; otherwise 6 bits are
        // read, e.g. 32 gives 'A'.
        int five = readBits(pos, 5);
        if (five == 15) return new DecodedChar(pos + 5, '$');
        if (five >= 5 && five < 15) return new DecodedChar(pos + 5, (char) ('0' + five - 5));
        int six = readBits(pos, 6);
        if (six >= 32 && six < 58) return new DecodedChar(pos + 6, (char) (six + 33));
        switch (six) {
            case 58: c = '*'; break;
            case 59: c = ','; break;
            case 60: c = '-'; break;
            case 61: c = '.'; break;
            case 62: c = '/'; break;
            // An unmapped value throws IllegalStateException here, unlike decodeIsoChar, which
            // throws FormatException.
            default: throw new IllegalStateException("Decoding invalid alphanumeric value: " + six);
        }
        return new DecodedChar(pos + 6, c);
    }

    public DecodedString decodeBlock(int pos, String prefix) throws FormatException {
        resultBuilder.setLength(0);
        // prefix carries a leftover digit from the previous block into this block's text.
        if (prefix != null) resultBuilder.append(prefix);

        decodeState.setPosition(pos);
        DecodedString result = decodeCurrent();
        // decodeCurrent can return null when its last block ended unfinished, so only a non-null
        // result can carry a remaining digit.
        if (result != null && result.isRemaining()) {
            return new DecodedString(decodeState.getPosition(), resultBuilder.toString(), result.getRemainingValue());
        }
        return new DecodedString(decodeState.getPosition(), resultBuilder.toString());
    }

    public final DecodedChar decodeIsoChar(int pos) throws FormatException {
        char c;
        int five = readBits(pos, 5);
        if (five == 15) return new DecodedChar(pos + 5, '$');
        // Digits and '$' use the same 5-bit codes as the alphanumeric set; 7-bit 64..89 gives
        // 'A'..'Z' (64 + 1 = 65) and 90..115 gives 'a'..'z' (90 + 7 = 97).
        if (five >= 5 && five < 15) return new DecodedChar(pos + 5, (char) ('0' + five - 5));
        int seven = readBits(pos, 7);
        if (seven >= 64 && seven < 90) return new DecodedChar(pos + 7, (char) (seven + 1));
        if (seven >= 90 && seven < 116) return new DecodedChar(pos + 7, (char) (seven + 7));
        switch (readBits(pos, 8)) {
            case 232: c = '!'; break;
            case 233: c = '"'; break;
            case 234: c = '%'; break;
            case 235: c = '&'; break;
            case 236: c = '\''; break;
            case 237: c = '('; break;
            case 238: c = ')'; break;
            case 239: c = '*'; break;
            case 240: c = '+'; break;
            case 241: c = ','; break;
            case 242: c = '-'; break;
            case 243: c = '.'; break;
            case 244: c = '/'; break;
            case 245: c = ':'; break;
            case 246: c = ';'; break;
            case 247: c = '<'; break;
            case 248: c = '='; break;
            case 249: c = '>'; break;
            case 250: c = '?'; break;
            case 251: c = '_'; break;
            case 252: c = ' '; break;
            default: throw FormatException.getFormatInstance();
        }
        return new DecodedChar(pos + 8, c);
    }

    public final DecodedNumeric decodeNumericPair(int pos) throws FormatException {
        int code;
        int digit2;
        // With fewer than 7 bits left the short form reads 4 bits: 0 becomes 10, otherwise it is
        // one less, the second digit is 10 and the position jumps to the end.
        if (pos + 7 > bits.getSize()) {
            code = readBits(pos, 4);
            if (code == 0) {
                code = 10;
            } else {
                --code;
            }
            digit2 = 10;
            pos = bits.getSize();
        } else {
            // The 7-bit value minus 8 packs two digits base 11, e.g. 31 gives 23, so the first
            // digit is 23 / 11 = 2 and the second is 23 % 11 = 1.
            code = readBits(pos, 7) - 8;
            digit2 = code % 11;
            code /= 11;
            pos += 7;
        }
        return new DecodedNumeric(pos, code, digit2);
    }

    public int readBits(int pos, int bitsNumber) {
        return readBitsFrom(bits, pos, bitsNumber);
    }

    public final boolean isPadding(int pos) {
        // Padding is three zero bits and needs all three to be present.
        int endPos = pos + 3;
        if (endPos > bits.getSize()) return false;

        while (pos < endPos) {
            if (bits.get(pos)) return false;
            ++pos;
        }

        return true;
    }

    public final boolean isShiftAt(int pos) {
        // Matches the pattern 0,0,1,0,0 over up to five bits; near the end only the bits that
        // exist are checked, and at least one bit must remain.
        if (pos + 1 > bits.getSize()) return false;

        for (int i = 0; i < 5; ++i) {
            if (i + pos >= bits.getSize()) break;
            if (i == 2) {
                if (!bits.get(pos + 2)) return false;
            } else if (bits.get(pos + i)) return false;
        }

        return true;
    }

    public final boolean isEndAt(int pos) {
        // Up to four zero bits; a shorter tail still matches if every bit left is zero.
        if (pos + 1 > bits.getSize()) return false;
        for (int i = 0; i < 4; ++i) {
            if (i + pos >= bits.getSize()) break;
            if (bits.get(pos + i)) return false;
        }
        return true;
    }

    public final boolean isAlphaValueAt(int pos) {
        int bis;
        if (pos + 5 > bits.getSize()) return false;
        bis = readBits(pos, 5);
        // Because a 6-bit value of 16..31 already starts with a 5-bit value of 8..15, the second
        // test in effect accepts 32..62, the range decodeAlphanumericChar can map.
        if (bis >= 5 && bis < 16) return true;
        if (pos + 6 > bits.getSize()) return false;
        bis = readBits(pos, 6);
        return bis >= 16 && bis < 63;
    }

    public final boolean isIsoValueAt(int pos) {
        int bis;
        if (pos + 5 > bits.getSize()) return false;
        bis = readBits(pos, 5);
        // Accepts the 5-bit digit codes, 7-bit 64..115 and 8-bit 232..252, the same ranges
        // decodeIsoChar maps.
        if (bis >= 5 && bis < 16) return true;
        if (pos + 7 > bits.getSize()) return false;
        bis = readBits(pos, 7);
        if (bis >= 64 && bis < 116) return true;
        if (pos + 8 > bits.getSize()) return false;
        bis = readBits(pos, 8);
        return bis >= 232 && bis < 253;
    }

    public final boolean isNumericValueAt(int pos) {
        // With 4 to 6 bits left the short 4-bit form is allowed; with 7 or more, any set bit among
        // the first four means the 7-bit value is at least 8, so subtracting 8 in
        // decodeNumericPair never goes negative.
        if (pos + 7 > bits.getSize()) return pos + 4 <= bits.getSize();
        int i = pos;
        for (int end = pos + 3; i < end; ++i) {
            if (bits.get(i)) return true;
        }
        return bits.get(pos + 3);
    }

    public final BlockResult decodeAlphanumericBlock() {
        while (isAlphaValueAt(decodeState.getPosition())) {
            DecodedChar info = decodeAlphanumericChar(decodeState.getPosition());
            decodeState.setPosition(info.getNewPosition());
            // A character reporting FNC1 ends the block as finished with the text gathered so far.
            if (info.isFNC1()) return new BlockResult(new DecodedString(decodeState.getPosition(), resultBuilder.toString()), true);
            resultBuilder.append(info.getValue());
        }
        if (isPadding(decodeState.getPosition())) {
            decodeState.incrementPosition(3);
            decodeState.setNumeric();
        } else if (isShiftAt(decodeState.getPosition())) {
            // Skips the 5-bit shift, or clamps to the end when fewer than six bits follow.
            if (decodeState.getPosition() + 5 < bits.getSize()) {
                decodeState.incrementPosition(5);
            } else {
                decodeState.setPosition(bits.getSize());
            }
            decodeState.setIsoIec646();
        }
        return new BlockResult(false);
    }

    // Decodifica blocos no modo atual até terminar ou até a posição deixar de avançar.
    public final DecodedString decodeCurrent() throws FormatException {
        BlockResult result;
        boolean end;
        int remBs;
        do {
            remBs = decodeState.getPosition();
            if (decodeState.isAlpha()) {
                result = decodeAlphanumericBlock();
                end = result.isFinished();
            } else if (decodeState.isIsoIec646()) {
                result = decodeIsoBlock();
                end = result.isFinished();
            } else {
                result = decodeNumericBlock();
                end = result.isFinished();
            }
            // remBs holds the position before the block; a block that neither advanced nor
            // finished would repeat forever, so the loop breaks and returns that block's
            // unfinished result.
            if (remBs == decodeState.getPosition() && !end) {
                break;
            }
        } while (!end);

        return result.getDecodedString();
    }

    public final BlockResult decodeIsoBlock() throws FormatException {
        while (isIsoValueAt(decodeState.getPosition())) {
            DecodedChar info = decodeIsoChar(decodeState.getPosition());
            decodeState.setPosition(info.getNewPosition());
            if (info.isFNC1()) return new BlockResult(new DecodedString(decodeState.getPosition(), resultBuilder.toString()), true);
            resultBuilder.append(info.getValue());
        }
        // Padding switches to numeric and shift switches back to alphanumeric, mirroring
        // decodeAlphanumericBlock.
        if (isPadding(decodeState.getPosition())) {
            decodeState.incrementPosition(3);
            decodeState.setNumeric();
        } else if (isShiftAt(decodeState.getPosition())) {
            if (decodeState.getPosition() + 5 < bits.getSize()) {
                decodeState.incrementPosition(5);
            } else {
                decodeState.setPosition(bits.getSize());
            }
            decodeState.setAlpha();
        }
        return new BlockResult(false);
    }

    public final BlockResult decodeNumericBlock() throws FormatException {
        while (isNumericValueAt(decodeState.getPosition())) {
            DecodedNumeric result = decodeNumericPair(decodeState.getPosition());
            decodeState.setPosition(result.getNewPosition());
            // If the first digit is FNC1 the block finishes, keeping the second digit as a
            // remaining value unless it is FNC1 too.
            if (result.isFirstDigitFnc1()) {
                DecodedString fim = result.isSecondDigitFnc1()
                        ? new DecodedString(decodeState.getPosition(), resultBuilder.toString())            // FNC1 final
                        : new DecodedString(decodeState.getPosition(), resultBuilder.toString(), result.getSecondDigit());
                return new BlockResult(fim, true);
            }
            resultBuilder.append(result.getFirstDigit());
            // A second digit of FNC1 finishes the block after the first digit is kept.
            if (result.isSecondDigitFnc1()) {
                return new BlockResult(new DecodedString(decodeState.getPosition(), resultBuilder.toString()), true);
            }
            resultBuilder.append(result.getSecondDigit());
        }
        // The end pattern leaves numeric mode for alphanumeric and skips its four bits.
        if (isEndAt(decodeState.getPosition())) {
            decodeState.setAlpha();
            decodeState.incrementPosition(4);
        }
        return new BlockResult(false);
    }
}
