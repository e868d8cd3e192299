/*
 * Exposes ML Kit Latin text recognition to React Native. extractTextFromImage decodes a base64
 * image to a Bitmap and runs it through the recognizer created once in the constructor. It then
 * settles the JS promise asynchronously, either with the recognized blocks joined into one string
 * or with an error message.
 */
package com.elnerix.dcmobile;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.Text;
import com.google.mlkit.vision.text.TextRecognition;
import com.google.mlkit.vision.text.TextRecognizer;
import com.google.mlkit.vision.text.latin.TextRecognizerOptions;

public class OcrScanModule extends ReactContextBaseJavaModule {
    private final ReactApplicationContext mContext;
    /**
     * Shared by every call on this module instance.
     */
    private TextRecognizer recognizer;

    OcrScanModule(ReactApplicationContext context) {
        super(context);

        this.mContext = context;
        this.recognizer = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS);
    }

    @Override
    public String getName() {
        // JavaScript reaches this module under this exact name.
        return "OcrScanModule";
    }

    @ReactMethod
    public void extractTextFromImage(String imageBase64, final Promise promise) {
        byte[] decodedString = Base64.decode(imageBase64, Base64.DEFAULT);
        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

        try {
            // Rotation 0: the bitmap is recognized as stored, with no orientation correction.
            InputImage image = InputImage.fromBitmap(decodedByte, 0);
            // process runs asynchronously, so this method returns at once and the promise settles
            // in one of the listeners.
            recognizer.process(image)
                    .addOnSuccessListener(new OnSuccessListener<Text>() {
                        @Override
                        public void onSuccess(Text visionText) {
                            StringBuilder buffer = new StringBuilder();

                            visionText.getText();
                            for (Text.TextBlock block : visionText.getTextBlocks()) {
                                String blockText = block.getText();
                                // Each block gets a leading space: blocks "AB" and "12" give " AB
                                // 12"; no blocks give an empty string.
                                buffer.append(" " + blockText);

                                System.out.println("OCR Block Text: " + blockText);
                            }

                            System.out.println("OCR buffer: " + buffer);

                            promise.resolve(buffer.toString());
                        }
                    })
                    .addOnFailureListener(
                            new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    promise.reject(e.getMessage());
                                }
                            });
        }
        catch (Exception ex)
        {
            // Errors thrown while building the image or starting recognition reject with the
            // exception's message.
            promise.reject(ex.getMessage());
        }
    }
}
