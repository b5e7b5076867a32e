/*
 * Keeps a shared map from transform type names to transform classes. Constructing a
 * TransformConfigurator fills that map with sixteen kinds, the composite one among them. Lookups
 * and the sorted name list then read it, and every access goes through the registry object's lock.
 */
package com.alvator.data.transform

import com.alvator.data.{CompositeTransform, Transform}

/**
 * Made by name at start-up: it registers the transform kinds by type name in TransformRegistry.
 */
class TransformConfigurator {
  // This runs in the constructor, so every new instance registers again; with the same names that
  // only overwrites the same entries.
  TransformRegistry.register(BooleanTransform.TypeName, classOf[BooleanTransform])
  TransformRegistry.register(CompareTransform.TypeName, classOf[CompareTransform])
  TransformRegistry.register(DateTransform.TypeName, classOf[DateTransform])
  TransformRegistry.register(DecimalTransform.TypeName, classOf[DecimalTransform])
  TransformRegistry.register(DiscardTransform.TypeName, classOf[DiscardTransform])
  TransformRegistry.register(DiscardDuplicatesTransform.TypeName, classOf[DiscardDuplicatesTransform])
  TransformRegistry.register(DoubleTransform.TypeName, classOf[DoubleTransform])
  TransformRegistry.register(LongTransform.TypeName, classOf[LongTransform])
  TransformRegistry.register(ReduceTransform.TypeName, classOf[ReduceTransform])
  TransformRegistry.register(SecurityTransform.TypeName, classOf[SecurityTransform])
  TransformRegistry.register(SequenceTransform.TypeName, classOf[SequenceTransform])
  TransformRegistry.register(SortTransform.TypeName, classOf[SortTransform])
  TransformRegistry.register(StringTransform.TypeName, classOf[StringTransform])
  TransformRegistry.register(TimeTransform.TypeName, classOf[TimeTransform])
  TransformRegistry.register(TimestampTransform.TypeName, classOf[TimestampTransform])
  TransformRegistry.register(CompositeTransform.TypeName, classOf[CompositeTransform])
}

/** The transform kinds known by type name. */
object TransformRegistry {
  /**
   * An immutable map held in a var: register swaps in a whole new map, so get and typeNames, under
   * the same lock, see either the old map or the new one.
   */
  private var kinds = Map.empty[String, Class[? <: Transform]]

  /**
   * A second registration under a type name already present replaces the earlier class, because +=
   * on a Map overwrites the key.
   */
  def register(typeName: String, cls: Class[? <: Transform]): Unit = synchronized { kinds += typeName -> cls }

  def get(typeName: String): Option[Class[? <: Transform]] = synchronized { kinds.get(typeName) }

  /**
   * A new list on each call, sorted in String order, so the result does not depend on the order of
   * registration.
   */
  def typeNames: List[String] = synchronized { kinds.keys.toList.sorted }
}
