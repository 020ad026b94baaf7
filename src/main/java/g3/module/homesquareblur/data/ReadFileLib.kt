/*
 * Lists the image files in a folder on an IO thread and hands them to the onSuccess callback on
 * the Android main thread. readFile drives the work, getListImageFromSDCard picks files by
 * extension, and results collect in listImage.
 */
package g3.module.homesquareblur.data

import g3.module.homemenuphototow.utils.BaseRx
import g3.module.homesquareblur.data.entities.ImageLib

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

class ReadFileLib (private val onSuccess: (ArrayList<ImageLib>) -> Unit) {

   private val listImage = arrayListOf<ImageLib>()

    /**
     * Each file is inserted at index 0, so the delivered list is in reverse listing order. A
     * missing folder emits nothing, so onSuccess is not called, while an error delivers whatever
     * listImage already holds.
     */
    fun readFile(path: String) {
        val rx = BaseRx()
        rx.composite.add(Observable.create<ArrayList<ImageLib>> {
            var listFile: Array<File?>? = getListImageFromSDCard(path)
            if (listFile!=null){
                for (e in listFile) {
                    if (e!!.isFile) {
                        val name: String = e.name as String
                        val path: String = e.path as String
                        val imageLib =ImageLib(name,path)
                        listImage.add(0,imageLib)
                    }
                }
                it.onNext(listImage)
            }
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
            { onSuccess.invoke(it) }, { onSuccess.invoke(listImage) }
        ))
    }

    private fun getListImageFromSDCard(pathFolder: String?): Array<File?>? {
        // Matching is a case-sensitive suffix test, so PHOTO.JPG is skipped.
        val ss= arrayOf("jpg","png","gif","jpeg")
        var dir: File? = File(pathFolder)
        var filearray: Array<File?>?
        if (dir?.exists() != null && dir?.exists()!!) {
            filearray = dir.listFiles { _: File?, filename: String ->  ss.any { filename.endsWith(it) }  }
            if (filearray != null) {
                mutableListOf(*filearray).reverse()
            }
        }else{
           return null
        }
        return filearray
    }
}
