/*
 * Checks PhotoValidatorUtil.validate against real PNG files written into a JUnit temporary folder:
 * a valid picture returns normally, and each broken limit throws its own exception type. The size
 * cases reuse one file and only change its byte length.
 */
package ru.renvatra.reload.chat.photos

import org.junit.Assert.assertThrows
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.renvatra.reload.chat.photos.validators.FileSizeException
import ru.renvatra.reload.chat.photos.validators.ImageExtensionException
import ru.renvatra.reload.chat.photos.validators.ImageSizeException
import ru.renvatra.reload.chat.photos.validators.PhotoValidatorUtil
import java.awt.image.BufferedImage
import java.io.File
import java.io.RandomAccessFile
import javax.imageio.ImageIO

/** The limits a picture meets before the chat gallery uploads it: extension, under 10 MB, at least 100×100. */
@RunWith(RobolectricTestRunner::class)
class PhotoValidatorTest {
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Always writes PNG bytes, whatever the name's extension, so "picture.bmp" can fail only on
     * its name.
     */
    private fun png(name: String, width: Int, height: Int): String =
        File(folder.root, name).also { ImageIO.write(BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", it) }.path

    @Test
    fun photoLimits() {
        // 100×100 is the smallest passing picture, and the upper-case ".PNG" is accepted.
        PhotoValidatorUtil.validate(png("ok.PNG", 100, 100))
        // Only the width is under the limit here, so each side is checked on its own.
        assertThrows(ImageSizeException::class.java) { PhotoValidatorUtil.validate(png("narrow.png", 99, 400)) }
        assertThrows(ImageExtensionException::class.java) { PhotoValidatorUtil.validate(png("picture.bmp", 400, 400)) }
        val big = png("big.jpg", 400, 400)
        // 10 × 1024 × 1024 = 10,485,760 bytes is rejected and one byte less passes, so the limit
        // is strictly below 10 MiB.
        RandomAccessFile(big, "rw").use { it.setLength(10L * 1024 * 1024) }
        assertThrows(FileSizeException::class.java) { PhotoValidatorUtil.validate(big) }
        RandomAccessFile(big, "rw").use { it.setLength(10L * 1024 * 1024 - 1) }
        PhotoValidatorUtil.validate(big)
    }
}
