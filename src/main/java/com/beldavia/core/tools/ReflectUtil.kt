/*
 * Reads the private id of a location-SDK Area through reflection and returns an empty string when
 * the lookup fails.
 */
package com.beldavia.core.tools

import com.tencent.lbssearch.`object`.result.Geo2AddressResultObject
import java.lang.reflect.Field

object ReflectUtil {

    @JvmStatic
    fun getTownIdReflect(town: Geo2AddressResultObject.ReverseAddressResult.AddressReference.Area): String {
        return try {
            //反射获取Area的私有字段id
            val cls = Geo2AddressResultObject.ReverseAddressResult.AddressReference.Area::class.java
            //获取id字段
            val idField: Field = cls.getDeclaredField("id")
            idField.setAccessible(true)
            // A null or non-String value also yields an empty string, so callers cannot tell a
            // missing id from a failed lookup.
            return idField.get(town) as? String ?: ""
        } catch (e: NoSuchFieldException) {
            e.printStackTrace();"";
        } catch (e: IllegalAccessException) {
            e.printStackTrace();"";
        }catch (e: Exception) {
            e.printStackTrace();"";
        }
    }
}
