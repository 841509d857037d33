package cn.velberia.mobilekit.utils;

import cn.velberia.mobilekit.model.PushModel;

/** 
 * <br>类描述: 基础的响应实体解析器。从服务端返回的JSON解析响应实体。
 */
final class EntityJsonParser extends JsonResponseParser {

    /**
     * Returns a new PushModel for any valid JSON. The parsed values are not passed to it.
     */
    @Override
    final Object createEntity() {
        return new PushModel();
    }

}
