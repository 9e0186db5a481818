/*
 * Reads PDF417 barcodes from a binary image using ZXing. decodeAll runs the detector once and then
 * decodes each located point set with the scanning decoder, passing it codeword width bounds
 * estimated from the points. Each decoded symbol is wrapped into a Result carrying its
 * error-correction level and any extra metadata. decode returns the first such result or throws
 * NotFoundException, and reset has nothing to clear because the reader keeps only a static
 * constant.
 */
package app.barcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;

import com.google.zxing.common.DecoderResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import com.google.zxing.pdf417.PDF417ResultMetadata;
import com.google.zxing.pdf417.decoder.PDF417ScanningDecoder;
import com.google.zxing.pdf417.detector.Detector;
import com.google.zxing.pdf417.detector.PDF417DetectorResult;

public final class Pdf417Reader implements Reader {
   /**
    * A shared zero-length array handed to toArray so that it returns a Result[] type. When results
    * exist, toArray allocates a right-sized array instead.
    */
   public static final Result[] EMPTY_RESULTS = new Result[0];

   public static Result[] decodeAll(BinaryBitmap image, Map<DecodeHintType,?> hints, boolean multiple) throws ChecksumException, FormatException, NotFoundException {
      ArrayList results = new ArrayList();
      // The multiple flag is passed straight to the detector; decode passes false.
      PDF417DetectorResult located = Detector.detect(image, hints, multiple);
      Iterator iterator = located.getPoints().iterator();

      while(iterator.hasNext()) {
         ResultPoint[] points = (ResultPoint[])iterator.next();
         // Points 4 to 7 are passed to the decoder as the symbol bounds. The width estimates use
         // all eight points in pairs (0,4), (6,2), (1,5) and (7,3).
         DecoderResult outcome = PDF417ScanningDecoder.decode(located.getBits(), points[4], points[5], points[6], points[7], computeMinWidth(points), computeMaxWidth(points));
         Result result = new Result(outcome.getText(), outcome.getRawBytes(), points, BarcodeFormat.PDF_417);
         result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, outcome.getECLevel());
         // Extra metadata is attached only when present; the outcome must carry a PDF417ResultMetadata or
         // null, since other types fail this cast.
         PDF417ResultMetadata metadata = (PDF417ResultMetadata)outcome.getOther();
         if (metadata != null) {
            result.putMetadata(ResultMetadataType.PDF417_EXTRA_METADATA, metadata);
         }

         results.add(result);
      }

      return (Result[])results.toArray(EMPTY_RESULTS);
   }

   public static int computeMaxWidth(ResultPoint[] points) {
      // Takes the largest of the four pair distances, scaling the (6,2) and (7,3) pairs by 17/18
      // with the multiplication done first. For example, 36·17/18 = 34. A missing point gives 0,
      // which cannot raise the maximum.
      return Math.max(Math.max(distance(points[0], points[4]), distance(points[6], points[2]) * 17 / 18), Math.max(distance(points[1], points[5]), distance(points[7], points[3]) * 17 / 18));
   }

   public static int computeMinWidth(ResultPoint[] points) {
      // Mirrors computeMaxWidth with minimums and safeDistance. For example, distances 40, 36, 38
      // and 54 become 40, 34, 38 and 51 after scaling, giving 34.
      return Math.min(Math.min(safeDistance(points[0], points[4]), safeDistance(points[6], points[2]) * 17 / 18), Math.min(safeDistance(points[1], points[5]), safeDistance(points[7], points[3]) * 17 / 18));
   }

   public static int distance(ResultPoint first, ResultPoint second) {
      // Absolute difference of getX() values, truncated toward zero; 0 if either point is null.
      return first != null && second != null ? (int)Math.abs(first.getX() - second.getX()) : 0;
   }

   // Missing points count as the largest width so they never win the minimum.
   public static int safeDistance(ResultPoint first, ResultPoint second) {
      return first != null && second != null ? (int)Math.abs(first.getX() - second.getX()) : Integer.MAX_VALUE;
   }

   @Override
   public Result decode(BinaryBitmap image) throws ChecksumException, FormatException, NotFoundException {
      // Delegates with null hints.
      return decode(image, null);
   }

   @Override
   public Result decode(BinaryBitmap image, Map<DecodeHintType,?> hints) throws ChecksumException, FormatException, NotFoundException {
      Result[] results = decodeAll(image, hints, false);
      // Requires a non-null first element as well as a non-empty array. Any further symbols found
      // are dropped.
      if (results.length != 0 && results[0] != null) {
         return results[0];
      } else {
         throw NotFoundException.getNotFoundInstance();
      }
   }

   @Override
   public void reset() {
      // nothing to reset
   }
}
