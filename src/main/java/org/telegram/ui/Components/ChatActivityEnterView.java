/*
 * Only two shared string constants live here, with no behaviour.
 */
package org.telegram.ui.Components;

public class ChatActivityEnterView {
    // Keys of the translation API's answer: the translated text and the detected source language.
    public static final String TAG_TRANSLATE = "translatedText";
    public static final String TAG_DETECTER = "detectedSourceLanguage";
}
