// Stand-in for Coil's coil.request.Disposable, whose job is typed by Coil's own sealed ImageResult.
package app.imagerequest

/**
 * Empty, unlike Coil's Disposable, which has job, isDisposed and dispose.
 */
interface Disposable
