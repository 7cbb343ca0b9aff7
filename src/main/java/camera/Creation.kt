/*
 * An empty creation request and a creation's three states: PENDING, CREATING and CREATED.
 */
package camera

class CreationRequest

enum class CreationState { PENDING, CREATING, CREATED }
