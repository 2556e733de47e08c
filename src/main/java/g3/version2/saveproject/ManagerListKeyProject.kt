/*
 * Keys of the saved projects, which ManagerData stores as JSON.
 */
package g3.version2.saveproject

class ManagerListKeyProject {
    var listKeyProject = ArrayList<String>()
}
