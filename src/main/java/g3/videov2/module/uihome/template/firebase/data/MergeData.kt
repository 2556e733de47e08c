/*
 * Fetches template data through FirebaseData, keeps it, and builds a locale-dependent list of
 * category names from it. pullData must succeed before getListCate is called; otherwise
 * templateData is null and the `!!` throws. Read errors are ignored, so onSuccess is simply never
 * called.
 */
package g3.videov2.module.uihome.template.firebase.data

import g3.videov2.module.uihome.template.firebase.FirebaseData
import g3.videov2.module.uihome.template.firebase.entities.TemplateData
import g3.videov2.module.uihome.utils.SettingConstantUtil

class MergeData {
    private val listDataCate = arrayListOf<String>()
    private var templateData: TemplateData? = null
    var firebaseData: FirebaseData? = FirebaseData()


    fun pullData(onSuccess: (TemplateData) -> Unit) {
        firebaseData?.readData(
            success = {
                this.templateData = it
                onSuccess.invoke(it)
            },
            onError = {

            }

        )
    }


    /**
     * Each entry contributes its Vietnamese or English name. The entry matching the device country
     * is moved to the front, or just after "All". For example, [All, US, VN] with device VN gives
     * [All, VN, US]. If several entries match, only the last one is kept. An empty database throws
     * at index 0.
     */
    fun  getListCate( countryCodeDevice:String) : ArrayList<String>{
        // The same list instance is cleared and returned on each call, so a list returned earlier
        // changes too.
        listDataCate.clear()
        var location = ""
        for (i in 0 until templateData?.database!!.size) {
            if (templateData?.database!![i].countryCode == countryCodeDevice) {
                location =
                    if (SettingConstantUtil.isLocaleVn()) templateData?.database!![i].nameVi.toString() else templateData?.database!![i].nameEn.toString()

            } else {
                if (SettingConstantUtil.isLocaleVn()) {
                    listDataCate.add(templateData?.database!![i].nameVi.toString())
                } else {
                    listDataCate.add(templateData?.database!![i].nameEn.toString())
                }
            }
        }

        // The device country goes right after the "All" entry when the list starts with it
        val isAllData = templateData?.database!![0].nameFolder=="All"
        if (location.length > 0) {
            listDataCate.add(if (isAllData) 1 else 0, location)
        }

        return listDataCate
    }




}
