/*
 * Numeric type codes that tag each custom message attachment kind.
 */
package com.ralridor.session.extension;

/**
 * 自定义消息子类型定义
 */
public interface CustomAttachmentType {
    /**
     * 自己指定type,自定义type
     */
    int Guess = 1;
    int SnapChat = 2;
    int Sticker = 3;
    int RTS = 4; // 白板
}
