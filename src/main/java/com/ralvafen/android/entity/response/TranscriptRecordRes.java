package com.ralvafen.android.entity.response;

/**
 * Answer to a started transcription.
 */
public class TranscriptRecordRes {
}
