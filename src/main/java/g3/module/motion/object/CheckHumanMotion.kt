package g3.module.motion.`object`

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Point
import android.util.Log

open class CheckHumanMotion {

    var listPoint: ArrayList<Point>

    /**
     * Scans each column from the bottom up for the first pixel with alpha below 255 and keeps the
     * lowest one found; on equal height the leftmost column wins. Returns (-1, -1) when every
     * pixel is fully opaque.
     */
    fun find(bitmap: Bitmap):Point {

        //Biến lưu kích thước
        var width: Int = bitmap.width
        var height: Int = bitmap.height

        //cấp phát bộ nhớ cho mảng
        val pixels = IntArray(width * height)
        // Indexed [x][y], the transpose of the row-major pixels array, and holds only the alpha
        // channel.
        val arrWidth = Array(width) { IntArray(height) }

        //Lấy thang màu từng pixel
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)

        //Duyệt mảng pixels
        for (i in 0 until height) {
            for (j in 0 until width) {
                val color = Color.alpha(pixels[i * width + j])
                arrWidth[j][i] = color
            }
        }

        var point = Point(-1,-1)

        for (i in 0 until width) {
            for (j in height-1 downTo 0) {
                var alpha = arrWidth[i][j]

                if(alpha>=255){
                    continue
                }

                if (j > point.y) {
                    point = Point(i, j)
                }

                break
                }
            }
        return point
    }

    //Tạo hiệu ứng alpha cho một hình ảnh
    fun feather(bitmap: Bitmap, distance: Int):Bitmap {
        //copy ra 1 bitmap khác để chỉnh sửa hiệu ứng alpha
        var bm: Bitmap = bitmap.copy(bitmap.getConfig(), true)
        //Biến lưu kích thước
        val width: Int = bm.width
        val height: Int = bm.height

        //cấp phát bộ nhớ cho mảng
        val pixels = IntArray(width * height)
        val arrWidth = Array(width) { IntArray(height) }
        val arrVisited = Array(width) { BooleanArray(height) }


        //Lấy thang màu từng pixel
        bm.getPixels(pixels, 0, width, 0, 0, width, height)

        //Duyệt mảng pixels
        for (i in 0 until height) {
            for (j in 0 until width) {
                val color = Color.alpha(pixels[i * width + j])
                arrWidth[j][i] = color
                arrVisited[j][i] = false
            }
        }


        // Edge points are collected afresh for each bitmap.
        listPoint.clear()
        if (listPoint.size == 0) {
            //Duyệt ngang
            for (i in 0 until width) {
                //Duyệt dọc
                for (j in 0 until height) {
                    //Điểm ảnh rỗng => không xử lý
                    if (arrWidth[i][j] == 0) continue

                    //nếu kiểm tra ảnh từ bên trái
                    if (i - 1 >= 0 && j - 1 >= 0 && arrWidth[i - 1][j - 1] == 0) {
                        listPoint.add(Point(i, j))
                        continue
                    } else if (j - 1 >= 0 && arrWidth[i][j - 1] == 0) {
                        listPoint.add(Point(i, j))
                        continue
                    } else if (i + 1 < width && j - 1 >= 0 && arrWidth[i + 1][j - 1] == 0) {
                        listPoint.add(Point(i, j))
                        continue
                    } else if (i - 1 >= 0 && arrWidth[i - 1][j] == 0) {
                        listPoint.add(Point(i, j))
                        continue
                    } else if (i + 1 < width && arrWidth[i + 1][j] == 0) {
                        listPoint.add(Point(i, j))
                        continue
                    } else if (i - 1 >= 0 && j + 1 < height && arrWidth[i - 1][j + 1] == 0) {
                        listPoint.add(Point(i, j))
                    } else if (j + 1 < height && arrWidth[i][j + 1] == 0) {
                        listPoint.add(Point(i, j))
                        continue
                    } else if (i + 1 < width && j + 1 < height && arrWidth[i + 1][j + 1] == 0) {
                        listPoint.add(Point(i, j))
                        continue
                    }
                }
            }
        }

        // alpha() edits pixels in place and returns the same array, which is then written back
        // into the copy.
        pixels.also { bm.setPixels(alpha(listPoint, distance, it, width, height, arrVisited), 0, width, 0, 0, width, height) }
        return bm
    }

    /**
     * For each edge point, clears that pixel to 0 and ramps alpha up over the next distanceAlpha -
     * 1 pixels in four directions, in steps of 255 / distanceAlpha. For example, distanceAlpha 4
     * gives a step of 63, so alpha is 63, 126 and 189 at offsets 1 to 3. A distance of 0 or 1 only
     * clears the edge pixel.
     */
    fun alpha(listPoint: ArrayList<Point>, distanceAlpha: Int, pixels: IntArray, bitmapWidth: Int, bitmapHeight: Int, booleanMatrix: Array<BooleanArray>): IntArray {
        var distanceAlpha = distanceAlpha
        if (distanceAlpha == 0) {
            distanceAlpha = 1
        }
        for (point in listPoint) {
            // Edge pixels are cleared in list order, so a ramp from a later point stops at an
            // earlier point it reaches, because that pixel's alpha is now below 2.
            pixels[point.y * bitmapWidth + point.x] = 0
            var colorAlpha = 255 / distanceAlpha
            run {
                //Xử lý điểm phía sau
                var j = point.x + 1
                while (j < point.x + distanceAlpha && j <= bitmapWidth - 1) {
                    val index = point.y * bitmapWidth + j
                    val alpha = pixels[index]
                    val alphaTemp: Int = Color.alpha(alpha)
                    val r: Int = Color.red(alpha)
                    val g: Int = Color.green(alpha)
                    val b: Int = Color.blue(alpha)

                    if(alphaTemp<2){//Gặp điểm ảnh trống thì dừng lại
                        break
                    }

                    //Điểm ảnh đã được xử lý => giữ alpha không lớn hơn alpha hiện có
                    if (booleanMatrix[j][point.y] && colorAlpha > alphaTemp) {
                        colorAlpha = alphaTemp
                    }
                    booleanMatrix[j][point.y] = true//Đánh dấu đã duyệt
                    pixels[index] = Color.argb(colorAlpha, r, g, b)
                    //Tăng dần giá trị alpha
                    colorAlpha += (255 / distanceAlpha)
                    j++
                }
            }
            colorAlpha = 255 / distanceAlpha
            run {
                //Xử lý điểm phía trên
                var j = point.y - 1
                while (j >= point.y - distanceAlpha + 1) {
                    if(j<0){
                        break
                    }
                    val index = j * bitmapWidth + point.x
                    val alpha = pixels[index]
                    val alphaTemp: Int = Color.alpha(alpha)
                    val r: Int = Color.red(alpha)
                    val g: Int = Color.green(alpha)
                    val b: Int = Color.blue(alpha)

                    if(alphaTemp<2){//Gặp điểm ảnh trống thì dừng lại
                        break
                    }

                    //Điểm ảnh đã được xử lý => giữ alpha không lớn hơn alpha hiện có
                    if (booleanMatrix[point.x][j] && colorAlpha > alphaTemp) {
                        colorAlpha = alphaTemp
                    }
                    booleanMatrix[point.x][j] = true//Đánh dấu đã duyệt
                    pixels[index] = Color.argb(colorAlpha, r, g, b)
                    //Tăng dần giá trị alpha
                    colorAlpha += (255 / distanceAlpha)
                    j--
                }
            }

            colorAlpha = 255 / distanceAlpha
            run {
                //Xử lý điểm phía dưới
                var j = point.y + 1
                while (j < point.y + distanceAlpha) {
                    if(j > bitmapHeight - 1){//Chỉ xử lý những điểm còn trong bitmap
                        break
                    }
                    val index = j * bitmapWidth + point.x
                    val alpha = pixels[index]
                    val alphaTemp: Int = Color.alpha(alpha)
                    val r: Int = Color.red(alpha)
                    val g: Int = Color.green(alpha)
                    val b: Int = Color.blue(alpha)

                    if(alphaTemp<2){//Gặp điểm ảnh trống thì dừng lại
                        break
                    }

                    //Điểm ảnh đã được xử lý => giữ alpha không lớn hơn alpha hiện có
                    if (booleanMatrix[point.x][j] && colorAlpha > alphaTemp) {
                        colorAlpha = alphaTemp
                    }
                    booleanMatrix[point.x][j] = true//Đánh dấu đã duyệt
                    pixels[index] = Color.argb(colorAlpha, r, g, b)
                    //Tăng dần giá trị alpha
                    colorAlpha += (255 / distanceAlpha)
                    j++
                }
            }

            colorAlpha = 255 / distanceAlpha
            run {
                //Xử lý điểm phía trước
                var j = point.x - 1
                while (j >= point.x - distanceAlpha + 1) {
                    if(j < 0){
                        break
                    }
                    val index = point.y * bitmapWidth + j
                    val alpha = pixels[index]
                    val alphaTemp: Int = Color.alpha(alpha)
                    val r: Int = Color.red(alpha)
                    val g: Int = Color.green(alpha)
                    val b: Int = Color.blue(alpha)

                    if(alphaTemp<2){//Gặp điểm ảnh trống thì dừng lại
                        break
                    }

                    //Điểm ảnh đã được xử lý => giữ alpha không lớn hơn alpha hiện có
                    if (booleanMatrix[j][point.y] && colorAlpha > alphaTemp) {
                        colorAlpha = alphaTemp
                    }
                    booleanMatrix[j][point.y] = true//Đánh dấu đã duyệt
                    pixels[index] = Color.argb(colorAlpha, r, g, b)
                    //Tăng dần giá trị alpha
                    colorAlpha+=(255 / distanceAlpha)
                    j--
                }
            }
        }
        return pixels
    }

    fun isBitmapTransparent(bitmap: Bitmap, percentNeedCheck: Int): Boolean {
        var isTransparent = false
        val width: Int = bitmap.width
        val height: Int = bitmap.height
        val pixels = IntArray(width * height)
        // The base is the number of sampled pixels. Only every second pixel in each direction is
        // sampled, so percentTmp can reach 100. For example, a 100x100 bitmap has a base of 2500.
        val percent = ((width + 1) / 2) * ((height + 1) / 2)
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
        var count = 0
        for (i in 0 until height step 2) {
            for (j in 0 until width step 2) {
                val alpha = pixels[i * width + j]
                // Any alpha above 0 counts, so a pixel that is only partly transparent counts
                // here.
                if (Color.alpha(alpha) > 0) {
                    count += 1
                    val percentTmp = count * 100 / percent

                    if(percentTmp >= percentNeedCheck){
                        Log.d("percentTmp","TRUE")
                        return true
                    }

                }
            }
        }
        Log.d("percentTmp","FALSE")
        return isTransparent

    }

    init {
        listPoint = ArrayList()
    }
}
