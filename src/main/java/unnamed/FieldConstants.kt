/*
 * Holds two string constants in a companion object; the private constructor blocks instances.
 */
package unnamed

class FieldConstants private constructor() {
    companion object {
        const val path = "path"
        const val openPage = "openPage_v33_"
    }
}
