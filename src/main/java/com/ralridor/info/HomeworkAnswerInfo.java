package com.ralridor.info;

/**
 * Created by the question parsers for each answer list but never filled or read; it has no
 * members.
 */
public class HomeworkAnswerInfo {
}
