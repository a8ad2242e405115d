/*
 * Adds no members to Banner, so it only gives Banner a separate type.
 */
package com.brasato.jinhuiaia.entity

class HomeBanner :  Banner()
