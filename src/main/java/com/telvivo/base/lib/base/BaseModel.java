package com.telvivo.base.lib.base;

import java.io.Serializable;

/**
 * 数据模型标记接口：bean 通过 Intent 的 putExtra/getSerializableExtra 传递，所以是 Serializable
 */
public interface BaseModel extends Serializable {
}
