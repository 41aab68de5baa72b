/*
 * Named mission states; ShopItem purchases post some of them to GameScene.
 */
package yy.game.mrabbit.gameplay;

public enum MissionState {
  MSTATE_1001,
  MSTATE_1002,
  MSTATE_1011,
  MSTATE_1012,
  MSTATE_1061,
  MSTATE_1062,
  MSTATE_1071,
  MSTATE_1072,
  MSTATE_1081,
  MSTATE_1082,
  MSTATE_1093,
  MSTATE_1094,
  MSTATE_1095
}
