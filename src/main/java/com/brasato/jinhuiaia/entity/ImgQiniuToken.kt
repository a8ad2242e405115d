/*
 * Holds one nullable QiniuToken for each media kind: image, video, voice and document.
 */
package com.brasato.jinhuiaia.entity

class ImgQiniuToken {
    var img: QiniuToken? = null
    var video: QiniuToken? = null
    var voice: QiniuToken? = null
    var document: QiniuToken? = null
}
