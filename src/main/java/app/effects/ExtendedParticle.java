package app.effects;

/**
 * Marks a particle kind that Particle.isExtendedParticle tells apart from the plain ones.
 */
interface ExtendedParticle {
}
