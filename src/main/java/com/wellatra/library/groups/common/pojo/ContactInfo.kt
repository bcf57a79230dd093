/*
 * Mutable, nullable name and phone; data-class equality compares both.
 */
package com.wellatra.library.groups.common.pojo

data class ContactInfo(var name: String?, var phone: String?)
