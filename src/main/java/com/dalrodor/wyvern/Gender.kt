/*
 * Lists the two gender values, MALE and FEMALE.
 */
package com.dalrodor.wyvern

enum class Gender {
	MALE, FEMALE
}
