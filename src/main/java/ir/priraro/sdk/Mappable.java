package ir.priraro.sdk;

/**
 * Marker of the model classes that go to and from JSON.
 */
interface Mappable {
}
