/*
 * Lists the two supported platforms, each with a one-letter id; newRt(project) requires one of
 * these values in ext.mcPlatform.
 */
package cytarex.ioutils.modhalfencrypt.api

enum class MCPlatform(val id: String) {
    FORGE("O"),
    FABRIC("A"),
}
