/*
 * Draws every screen of the client onto a 128x160 canvas and turns key presses into cursor moves
 * and commands. All layout and selection state lives in static fields. initLayout fills the
 * sprite, font and size fields once the assets are loaded, and paint reads screenState to choose
 * which panels to draw. onKeyPressed and moveCursor change the selection fields that paint then
 * reads, while update runs outside paint to repeat a held direction key and to request repaints.
 * MenuItem entries in items and sideItems carry the label, code and enabled flag that the cursor
 * logic tests.
 */
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Implements CommandListener with an empty commandAction, so all input arrives through the onKey
 * methods below.
 */
public class Renderer extends GameScreen implements ServerUrls, CommandListener {
   /**
    * Time of the last accepted key press. onKeyPressed drops presses within 300 ms of it, and
    * update waits 600 ms from it before repeating a held key.
    */
   private static long lastKeyTime;
   public static int topSlot = -1;
   public static int topLeftSlot = -1;
   public static int topRightSlot = -1;
   public static int bottomSlot = -1;
   public static int bottomLeftSlot = -1;
   public static int bottomRightSlot = -1;
   /**
    * Selects the drawing branch in paint and the cursor rules in moveCursor; -1, and any value
    * without a case, draws nothing from the switch.
    */
   public static int screenState = -1;
   public static int pendingIndex = -1;
   private static boolean repaintNeeded;
   public static Image backgroundImage = null;
   public static MenuItem leftSoftKey = null;
   public static MenuItem rightSoftKey = null;
   public static MenuItem middleSoftKey = null;
   public static String message = "";
   /**
    * Main selectable list: selectedItem is the selected index into it and scrollOffset the index
    * of its first visible row.
    */
   public Vector items;
   /**
    * Second list used on screen 11, indexed by sideSelection, with sideScrollOffset as its first visible
    * row.
    */
   public Vector sideItems;
   private static int textLineCount;
   private static int messageHeight;
   private static int footerHeight;
   public static int itemSize;
   /**
    * Page height used by moveCursor on screens 13, 14, 23 and 26.
    */
   private static int visibleRows;
   public static int scrollIndex;
   private static int visibleCount;
   private static int maxVisibleLines;
   public static int gridVisibleCount;
   /**
    * moveCursor uses this as the number of visible rows for both lists on screen 11; initLayout
    * derives it from listY.
    */
   public static int tableVisibleRows;
   private static int pageHeight;
   private static int scrollStep;
   private static int bottomY;
   private static int barTextOffsetY;
   /**
    * First visible index of items; selectedItem is set to -1 on the page screens when nothing is
    * selected.
    */
   public static int scrollOffset;
   public static int selectedItem;
   public static int sideScrollOffset;
   public static int sideSelection;
   private static int menuX;
   public static MultiFont headerFont = null;
   public static MultiFont textFont = null;
   public static TileSheet buttonBar = null;
   public static TileSheet cardSymbolSprite = null;
   public static TileSheet cardSprite = null;
   public static TileSheet dialogPanel = null;
   public static TileSheet centerButton = null;
   public static TileSheet timeSprite = null;
   public static TileSheet downButton = null;
   public static TileSheet bonusSprite = null;
   public static TileSheet bulletSprite = null;
   public static TileSheet blindSprite = null;
   public static TileSheet exitButton = null;
   public static TileSheet backButton = null;
   public static TileSheet bgSprite = null;
   public static TileSheet betBoxSprite = null;
   public static TileSheet buttonPanel = null;
   public static TileSheet checkSprite = null;
   public GameClient gameClient = null;
   public static int pendingCommand = -1;
   private static String title = "";
   private static String subtitle = "";
   private static boolean showStatus = true;
   private static boolean showTitle = true;
   private static boolean showBackground = true;
   private static boolean showTopLeftSlot = true;
   private static boolean showTopSlot = true;
   private static boolean showTopRightSlot = true;
   private static boolean showBottomLeftSlot = true;
   private static boolean showBottomSlot = true;
   private static boolean showBottomRightSlot = true;
   private static boolean showTrail = true;
   private static boolean showBottomBar = true;
   private static int maxTextWidth;
   private static int pendingLayout = -1;
   /**
    * While set, every key press that passes the debounce and the '0' and '#' checks only runs
    * handleAction(pendingLayout).
    */
   public static boolean dirty = false;
   private static boolean debugOutline = false;
   private static StringBuffer textBuffer = new StringBuffer();
   private static String[] logLines;
   /**
    * Monitor held for the whole of paint, so two paint calls never interleave their use of
    * bufferGraphics.
    */
   private static Object lock = new Object();
   /**
    * Off-screen frame that paint copies to the device; created only when the canvas lacks double
    * buffering.
    */
   private static Image bufferImage = null;
   private static Image cachedImage = null;
   public static int cursorRow;
   private static int headerHeight;
   public String[] handNames = new String[12];
   private static int cardWidthRemainder;
   private static int bodyOffsetY;
   private static int listY;
   private static int dotFrame = 0;
   private static int lineHeight;
   private static int advertStep = -1;
   private static int marginTop = 0;
   private static String[][] cellText;
   private static int[] columnWidths;
   private static int bottomPadding = 0;
   private static int logBoxHeight = 0;
   private static int wrapWidth = 0;
   private static int savedCursor = 0;
   private static int savedScrollOffset = 0;
   private static int downTextOffsetY = 0;
   private static int textOffsetY = 0;
   private static int listStartX = 0;
   public static int focusedIndex = 14;
   public static int iconOffsetY = 0;
   private static int totalWidth = 0;
   private static int tableLeft = 0;
   private static int tableTop = 0;
   private static int footerRow = 0;
   private static int cursorCol = 0;
   private static int symbolOffsetX;
   private static int symbolOffsetY;
   private static int halfCardWidth;
   private static int buyInTextWidth = 0;
   private static int buyInPanelHeight = 0;
   private static int buyInPanelTop = 0;
   private static int infoPanelWidth = 0;
   private static int infoPanelHeight = 0;
   private static int infoPanelTop = 0;
   public Graphics bufferGraphics;
   /**
    * Direction last passed to moveCursor, or -1 after the key is released; update repeats it while
    * it is set.
    */
   private static int pendingKey = -1;
   /**
    * Time of the last cursor step, used by update to space repeats.
    */
   private static long lastPressTime;
   /**
    * Chooses the middle panel paint draws on screen 15. When it is 2, up and down on that screen
    * jump by two entries.
    */
   private static int nextState;
   private static int iconStartX;
   private static int optionColumnWidth;
   private static int rowOffset;
   /**
    * The lookups run when the class is first initialised, so these hold the text Localizer returns
    * then, not the keys.
    */
   public static final String[] columnLabelKeys = {
      Localizer.getString("stakes"), Localizer.getString("buyin"), Localizer.getString("players_short")
   };
   public static final String[] netHeaders = {"#", Localizer.getString("stakes"), Localizer.getString("players_sm")};

   /**
    * Creates the three soft-key entries, both empty lists and the twelve labels read from keys
    * hand0 to hand11. The static soft-key fields are replaced each time an instance is built.
    */
   public Renderer(GameClient client) {
      gameClient = client;
      leftSoftKey = new MenuItem();
      rightSoftKey = new MenuItem();
      middleSoftKey = new MenuItem();
      items = new Vector();
      sideItems = new Vector();
      for (int index = 0; index < handNames.length; index++) {
         handNames[index] = Localizer.getString("hand" + index);
      }

      // draw into an off-screen image when the canvas has no double buffering of its own
      if (!GameClient.canvas.isDoubleBuffered()) {
         // Same 128x160 size as the layout constants. bufferGraphics stays null when the canvas
         // double-buffers, which paint reads as "draw directly".
         bufferImage = Image.createImage(128, 160);
         if (bufferImage != null) {
            bufferGraphics = bufferImage.getGraphics();
         }
      }

      // cachedImage is static, so only the first Renderer builds it; a failed creation is
      // swallowed and leaves it null.
      if (cachedImage == null) {
         try {
            cachedImage = Image.createImage(128, 160);
         } catch (Exception e1) {
         }
      }
   }

   /**
    * Must run after AssetLoader has the fonts and sprites, because every size below is read from
    * their cells. Order matters too: marginTop and whatever recalculateLayout sets feed the row
    * counts that follow. Screen size is fixed at 128 by 160.
    */
   public static void initLayout() {
      headerFont = AssetLoader.getFont(1);
      textFont = AssetLoader.getFont(0);
      buttonBar = AssetLoader.getSprite(3);
      cardSymbolSprite = AssetLoader.getSprite(16);
      cardSprite = AssetLoader.getSprite(5);
      dialogPanel = AssetLoader.getSprite(4);
      centerButton = AssetLoader.getSprite(6);
      timeSprite = AssetLoader.getSprite(12);
      downButton = AssetLoader.getSprite(7);
      bonusSprite = AssetLoader.getSprite(13);
      bulletSprite = AssetLoader.getSprite(11);
      blindSprite = AssetLoader.getSprite(8);
      exitButton = AssetLoader.getSprite(9);
      backButton = AssetLoader.getSprite(10);
      bgSprite = AssetLoader.getSprite(2);
      betBoxSprite = AssetLoader.getSprite(14);
      checkSprite = AssetLoader.getSprite(17);
      buttonPanel = AssetLoader.getSprite(15);
      maxTextWidth = 112;
      recalculateLayout();
      marginTop = bulletSprite.cellHeight;
      // Allocated after recalculateLayout, so it takes the line count that call leaves in
      // maxVisibleLines.
      logLines = new String[maxVisibleLines];
      clearMessageLines();
      // Rows of buttonBar height that fit above the footer and top margin, with integer division.
      // For example, a 20 px footer, an 8 px margin and 16 px cells give 132 / 16 = 8. moveCursor
      // uses this as the window on screen 16.
      scrollIndex = (160 - footerHeight - marginTop) / buttonBar.cellHeight;
      // Rows of buttonPanel height left after the footer, one bar and one panel row; screen 12
      // scrolls with this window.
      gridVisibleCount = (160 - footerHeight - buttonBar.cellHeight - buttonPanel.cellHeight)
         / buttonPanel.cellHeight;
      headerHeight = textFont.getCellHeight() + 0 + cardSprite.cellHeight + 0
         + downButton.cellHeight + textFont.getCellHeight() + 0;
      bodyOffsetY = downButton.cellHeight + 0 + textFont.getCellHeight() + 0 + 0;
      cardWidth = cardSprite.cellWidth;
      // Splits cardWidth into two equal halves plus the odd pixel: a width of 13 gives halfCardWidth
      // 6 and cardWidthRemainder 1.
      halfCardWidth = cardWidth >>> 1;
      cardWidthRemainder = cardWidth - 2 * halfCardWidth;
      listY = 160 - exitButton.cellHeight - 2 - footerHeight;
      // Rows that fit between listY and two bar heights plus one panel row; this is the window for
      // both lists on screen 11.
      tableVisibleRows = (listY - 2 * buttonBar.cellHeight - buttonPanel.cellHeight) / buttonPanel.cellHeight;
      lineHeight = textFont.getCellHeight() + 1;
      bottomPadding = blindSprite.cellHeight + 2;
      logBoxHeight = 2 * textFont.getCellHeight() + 1 + 2;
      bodyOffsetY = MiscUtils.halfDifference(160 - logBoxHeight - bottomPadding, bgSprite.cellHeight);
      wrapWidth = 128 - 2 * centerButton.cellWidth;
      textOffset = MiscUtils.halfDifference(buttonBar.cellHeight, textFont.getCellHeight());
      textOffsetY = MiscUtils.halfDifference(buttonPanel.cellHeight, textFont.getCellHeight());
      downTextOffsetY = MiscUtils.halfDifference(downButton.cellHeight, headerFont.getCellHeight());
      listStartX = MiscUtils.halfDifference(128, 2) - 2 * cardSprite.cellWidth;
      listStartX -= 3;
      iconOffsetY = MiscUtils.halfDifference(textFont.getCellHeight(), backButton.cellHeight);
      symbolOffsetX = MiscUtils.halfDifference(cardSprite.cellWidth, cardSymbolSprite.cellWidth);
      // Gap when two arrow cells and three gaps share the panel height. A 20 px panel with 9 px
      // arrows gives (20 - 18) / 3 = 0, which is raised to 1 below.
      symbolOffsetY = (cardSprite.cellHeight - 2 * cardSymbolSprite.cellHeight) / 3;
      if (symbolOffsetY == 0) {
         symbolOffsetY = 1;
      }

      buyInPanelHeight = barHeight * 8;
      buyInPanelTop = MiscUtils.halfDifference(160 - logBoxHeight - bottomPadding, buyInPanelHeight);
      // The progress timer length is the bar width less 13 pixels.
      ProgressTimer.setLength(buttonBar.cellWidth - 12 - 1);
      // Width of two check icons plus the fold text. iconStartX is then derived from 128 and this
      // block plus one more icon and the raise label.
      optionColumnWidth = 2 * checkSprite.cellWidth + textFont.stringWidth(Localizer.getString("fold_2_bet"));
      iconStartX = MiscUtils.halfDifference(
         128,
         optionColumnWidth
            + checkSprite.cellWidth
            + textFont.stringWidth(Localizer.getString("raise"))
      );
      rowOffset = MiscUtils.halfDifference(checkSprite.cellHeight, textFont.getCellHeight());
      setRepaintNeeded(true);
   }

   /**
    * Empty: no command is handled here; keys go through onKeyPressed and onKeyReleased.
    */
   public void commandAction(Command command, Displayable displayable) {
   }

   /**
    * Draws one frame. When bufferGraphics exists, everything is drawn into the off-screen image
    * and copied to the device Graphics at the end; otherwise the device Graphics is used directly.
    */
   public void paint(Graphics graphics) {
      synchronized (lock) {
         Graphics screenGraphics = null;
         if (bufferGraphics != null) {
            screenGraphics = graphics;
            graphics = bufferGraphics;
         }

         // Each state draws its panels back to front, so later calls such as paintSoftKeys and
         // paintPopup sit on top.
         switch (screenState) {
            case 0:
            case 1:
            case 2:
               drawBackdrop(graphics);
               drawHeaderMessage(graphics);
               paintTray(graphics, items, scrollOffset, selectedItem);
               paintSoftKeys(graphics);
               break;
            case 3:
            // These states show the plain list screen with a popup layer drawn last.
            case 5:
            case 6:
            case 7:
            case 8:
            case 10:
            case 19:
            case 20:
            case 21:
            case 22:
               drawBackdrop(graphics);
               drawHeaderMessage(graphics);
               paintTray(graphics, items, scrollOffset, selectedItem);
               paintSoftKeys(graphics);
               paintBadge(graphics);
               break;
            case 4:
               // Loading screen: clears to black, then places backgroundImage, if one is set,
               // using halfDifference of the screen and image sizes.
               graphics.setClip(0, 0, 128, 160);
               graphics.setColor(0);
               graphics.fillRect(0, 0, 128, 160);
               if (backgroundImage != null) {
                  graphics.drawImage(
                     backgroundImage,
                     MiscUtils.halfDifference(128, backgroundImage.getWidth()),
                     MiscUtils.halfDifference(160, backgroundImage.getHeight()),
                     Graphics.TOP | Graphics.LEFT
                  );
               }

               // loading progress bar
               if (LoadingThread.state < 5) {
                  // Bar width scales with the percentage loaded: 50 gives 128 * 50 / 100 = 64 px.
                  // It is drawn as a 4 px strip at y 156, and only while LoadingThread.state is
                  // below 5.
                  int barWidth = 128 * AssetLoader.loadProgress / 100;
                  graphics.setColor(16696576);
                  graphics.fillRect(0, 156, barWidth, 4);
               }
               break;
            case 9:
               drawBackdrop(graphics);
               drawHeaderMessage(graphics);
               // The frame is drawn before paintTable so the table sits inside it. Its height is
               // one buttonPanel row per element of cellText[0] plus 20, so cellText must be
               // filled before this state is shown.
               drawFrame(graphics, tableLeft, tableTop - 10, totalWidth + 16 + 16, buttonPanel.cellHeight * cellText[0].length + 20);
               drawRows(graphics);
               paintTray(graphics, items, scrollOffset, selectedItem);
               paintSoftKeys(graphics);
               paintBadge(graphics);
               break;
            case 11:
               drawBackdrop(graphics);
               drawMessage(graphics);
               // Screen 11 paints the tray from sideItems with its own scroll pair (sideScrollOffset,
               // sideSelection), then the side list.
               paintTray(graphics, sideItems, sideScrollOffset, sideSelection);
               drawTable(graphics);
               paintSoftKeys(graphics);
               paintBadge(graphics);
               break;
            case 12:
               drawBackdrop(graphics);
               drawMessage(graphics);
               drawSeats(graphics);
               paintSoftKeys(graphics);
               paintBadge(graphics);
               break;
            case 13:
               clearScreen(graphics);
               paintAll(graphics);
               drawItemList(graphics);
               paintSoftKeys(graphics);
               break;
            case 14:
               clearScreen(graphics);
               paintAll(graphics);
               drawBuyInPanel(graphics);
               paintSoftKeys(graphics);
               break;
            case 15:
               clearScreen(graphics);
               // nextState picks the middle panel: 0 reuses the tray, and any value other than 0,
               // 1 or 2 draws the game view.
               switch (nextState) {
                  case 0:
                     paintTray(graphics, items, scrollOffset, selectedItem);
                     break;
                  case 1:
                     paintPages(graphics);
                     break;
                  case 2:
                     paintRanks(graphics);
                     break;
                  default:
                     drawMenuLabels(graphics);
               }

               paintAll(graphics);
               paintSoftKeys(graphics);
               break;
            case 16:
               clearScreen(graphics);
               paintEntries(graphics);
               paintSoftKeys(graphics);
               break;
            case 17:
               clearScreen(graphics);
               drawBackdrop(graphics);
               drawMenuLabelsUp(graphics);
               break;
            case 23:
               clearScreen(graphics);
               drawItems(graphics);
               break;
            case 24:
               drawBackdrop(graphics);
               drawRows(graphics);
               paintSoftKeys(graphics);
               paintBadge(graphics);
               break;
            case 25:
               clearScreen(graphics);
               drawBackdrop(graphics);
               drawHeader(graphics, message, "");
               drawSeparator(graphics);
               break;
            case 26:
               clearScreen(graphics);
               drawBackdrop(graphics);
               drawWaitingList(graphics);
               paintSoftKeys(graphics);
               paintBadge(graphics);
               break;
            default:
               break;
         }

         // A non-empty subtitle draws a header over whatever the state painted.
         if (subtitle.length() > 0) {
            drawHeader(graphics, title, subtitle);
         }

         setRepaintNeeded(false);
         // Copies the finished off-screen frame to the device in one draw.
         if (screenGraphics != null) {
            screenGraphics.drawImage(bufferImage, 0, 0, Graphics.TOP | Graphics.LEFT);
         }

         graphics.drawLine(-1, -1, -1, -1);
      }
   }

   /**
    * Drops the off-screen image and sets screenState to -1, a value paint has no panel for.
    */
   public void releaseBuffer() {
      bufferImage = null;
      bufferGraphics = null;
      showScreen(-1);
   }

   /**
    * Refreshes screen 15 in the listed game phases and repeats a held direction key. It requests a
    * repaint always when repaintNeeded is set, otherwise only on screen 15 while BackEnd.animating.
    */
   public void update() {
      try {
         boolean updateRequired = true;

         switch (screenState) {
         case 15:
            switch (BackEnd.gamePhase) {
            case 1:
            case 2:
            case 5:
            case 7:
            case 9:
            case 14:
            case 24:
               // updateRequired is always true at this point, so both calls receive true.
               setShowTrail(updateRequired);
               setRepaintNeeded(updateRequired);
               break;
            default:
               break;
            }
            break;
         default:
            break;
         }

         // a held key repeats after 600 ms, then every 200 ms
         long now = System.currentTimeMillis();
         // moveCursor itself refreshes lastPressTime, so each repeat restarts the 200 ms interval;
         // lastKeyTime is set only by onKeyPressed.
         if (pendingKey != -1
               && now - lastKeyTime >= 600L
               && now - lastPressTime >= 200L) {
            moveCursor(pendingKey);
         }

         if (repaintNeeded) {
            GameClient.canvas.repaint();
            GameClient.canvas.serviceRepaints();
         } else {
            switch (screenState) {

            case 15:
               if (BackEnd.animating) {
                  GameClient.canvas.repaint();
                  GameClient.canvas.serviceRepaints();
                  // With no cursor sprite active, the calling thread waits up to 1000 ms on this
                  // renderer's monitor, which spaces out animation repaints; a notify on the same
                  // object would end the wait early.
                  if (GameClient.cursorSprite == -1) {
                     synchronized (this) {
                        wait(1000L);
                     }
                  }
               }
               break;
            default:
               break;
            }
         }

      } catch (Exception e1) {
         // Any exception, including an interrupted wait, is logged and swallowed so update returns
         // normally.
         MessageBox.appendLog("GC.update:" + e1.toString());
      }
   }

   public void onKeyRepeated(int keyCode) {
   }

   /**
    * Clearing pendingKey stops the repeat in update.
    */
   public void onKeyReleased(int keyCode) {
      pendingKey = -1;
   }

   /**
    * Dispatch order matters. '*' starts a MessageBox thread before the debounce, and then presses
    * within 300 ms of the last accepted one are dropped. The remaining checks run in turn: '0',
    * '#' on screen 15, the dirty override, the negative codes, digit keys and finally game
    * actions.
    */
   public void onKeyPressed(int keyCode) {
      // 42 is the MIDP KEY_STAR code; the box is built on its own thread, and this press is still
      // processed below.
      if (keyCode == 42) {
         new Thread() {
            public void run() {
               new MessageBox(GameClient.getDisplay(), "", false);
            }
         }
            .start();
      }

      int action = 0;
      long now = System.currentTimeMillis();
      if (now - lastKeyTime < 300L) {
         return;
      }

      lastKeyTime = now;
      // 48 is KEY_NUM0, which opens the menu on any screen.
      if (keyCode == 48) {
         showMenuAction();
         return;
      }

      // 35 is KEY_POUND; it only has this meaning on screen 15 and otherwise falls through to the
      // later checks.
      if (keyCode == 35 && screenState == 15) {
         handleAction(47);
         return;
      }

      if (dirty) {
         int cmd = pendingLayout;
         handleAction(cmd);
         return;
      }

      // -6 runs onLeftSoftKey, -7 shows the lobby and -5 acts on the selected entry of items.
      if (keyCode == -6) {
         showSettingsAction();
         return;
      }

      if (keyCode == -7) {
         showLobbyAction();
         return;
      }

      if (keyCode == -5) {
         // The bounds check covers selectedItem of -1, set when a page screen has no selection.
         if (selectedItem >= 0 && selectedItem < items.size()) {
            MenuItem selected = (MenuItem) items.elementAt(selectedItem);
            handleCommand(selected.code);
         }

         return;
      }

      // Digits 49 to 56 are the MIDP KEY_NUM1 to KEY_NUM8 codes. Keys 2, 4, 6 and 8 map to the
      // same directions as the UP, LEFT, RIGHT and DOWN game actions (1, 2, 5, 6).
      switch (keyCode) {
         case 49:
            switch (screenState) {
               case 15:
                  handleIndexedAction(keyCode);
                  break;
               case 16:
                  handleAction(96);
                  break;
               default:
                  break;
            }

            return;
         case 50:
            switch (screenState) {
               case 15:
                  handleIndexedAction(keyCode);
                  break;
               default:
                  moveCursor(1);
                  break;
            }

            return;
         case 51:
            switch (screenState) {
               case 15:
                  handleIndexedAction(keyCode);
                  break;
               default:
                  break;
            }

            return;
         case 52:
            moveCursor(2);
            return;
         case 53:
            if (selectedItem >= 0 && selectedItem < items.size()) {
               MenuItem menuItem = (MenuItem) items.elementAt(selectedItem);
               handleCommand(menuItem.code);
            }

            return;
         case 54:
            moveCursor(5);
            return;
         case 56:
            moveCursor(6);
            return;
         default:
            try {
               // getGameAction throws IllegalArgumentException for a code that is not a valid key,
               // and that press is ignored.
               action = GameClient.canvas.getGameAction(keyCode);
            } catch (IllegalArgumentException e1) {
               return;
            }

            switch (action) {
               case 1:
                  moveCursor(1);
                  return;
               case 2:
                  moveCursor(2);
                  return;
               case 5:
                  moveCursor(5);
                  return;
               case 6:
                  moveCursor(6);
                  return;
               // 8 is the FIRE game action and acts on the selected item, like key 5.
               case 8:
                  if (selectedItem >= 0 && selectedItem < items.size()) {
                     MenuItem fireItem = (MenuItem) items.elementAt(selectedItem);
                     handleCommand(fireItem.code);
                  }
                  return;
               default:
                  return;
            }
      }
   }

   /**
    * Moves the selection one step for a MIDP game-action value (1 up, 2 left, 5 right, 6 down)
    * under rules chosen by screenState. Each list keeps selectedItem as the selected index and
    * scrollOffset as the first visible one, and wraps from one end to the other. Where the landed
    * item has enabled set, the same step repeats by recursion, so the walk passes over such items.
    */
   private void moveCursor(int key) {
      MenuItem item;
      pendingKey = key;
      lastPressTime = System.currentTimeMillis();
      switch (screenState) {
         case 11: {
            // Screen 11 has two lists: up and down move in items, left and right in sideItems,
            // each with a window of tableVisibleRows rows.
            if (items.size() == 0) {
               return;
            }
            switch (key) {
               case 1: {
                  if (selectedItem > 0) {
                     --selectedItem;
                     if (selectedItem < scrollOffset + 1 && scrollOffset != 0) {
                        --scrollOffset;
                     }
                  } else {
                     // Wrapping from the top puts the last item in the bottom row: with 10 items
                     // and a 4 row window this gives selectedItem 9 and scrollOffset 6, showing
                     // rows 6 to 9.
                     selectedItem = items.size() - 1;
                     scrollOffset = selectedItem - tableVisibleRows + 1;
                     if (scrollOffset < 0) {
                        scrollOffset = 0;
                     }
                  }

                  item = (MenuItem) items.elementAt(selectedItem);
                  if (item.enabled) {
                     moveCursor(1);
                  }
                  break;
               }
               case 2: {
                  if (sideSelection > 0) {
                     --sideSelection;
                     if (sideSelection < sideScrollOffset + 1 && sideScrollOffset != 0) {
                        --sideScrollOffset;
                     }
                  } else {
                     sideSelection = sideItems.size() - 1;
                     sideScrollOffset = sideSelection - tableVisibleRows + 1;
                     if (sideScrollOffset < 0) {
                        sideScrollOffset = 0;
                     }
                  }

                  item = (MenuItem) sideItems.elementAt(sideSelection);
                  if (item.enabled) {
                     moveCursor(2);
                  } else {
                     // A sideItems entry with enabled false is acted on as soon as the cursor
                     // reaches it, with no select press.
                     handleAction(((MenuItem) sideItems.elementAt(sideSelection)).code);
                  }
                  break;
               }
               case 5: {
                  if (sideSelection < sideItems.size() - 1) {
                     ++sideSelection;
                     // Scrolls one row early to keep a row of look-ahead below the cursor, except
                     // at the last item. With a 4 row window and sideScrollOffset 0, moving to index 3
                     // gives 3 > 2, so sideScrollOffset becomes 1.
                     if (sideSelection - sideScrollOffset > tableVisibleRows - 2 && sideSelection != sideItems.size() - 1) {
                        ++sideScrollOffset;
                     }
                  } else {
                     sideSelection = 0;
                     sideScrollOffset = 0;
                  }

                  item = (MenuItem) sideItems.elementAt(sideSelection);
                  if (item.enabled) {
                     moveCursor(5);
                  } else {
                     handleAction(((MenuItem) sideItems.elementAt(sideSelection)).code);
                  }
                  break;
               }
               case 6: {
                  if (selectedItem < items.size() - 1) {
                     ++selectedItem;
                     if (selectedItem - scrollOffset > tableVisibleRows - 2 && selectedItem != items.size() - 1) {
                        ++scrollOffset;
                     }
                  } else {
                     selectedItem = 0;
                     scrollOffset = 0;
                  }

                  item = (MenuItem) items.elementAt(selectedItem);
                  if (item.enabled) {
                     moveCursor(6);
                  }
                  break;
               }
               default:
                  break;
            }
            break;
         }
         // Screen 12 is a single vertical list scrolled by the same rules, with gridVisibleCount
         // as the window.
         case 12: {
            if (items.size() == 0) {
               return;
            }
            switch (key) {
               case 1: {
                  if (selectedItem > 0) {
                     --selectedItem;
                     if (selectedItem < scrollOffset + 1 && scrollOffset != 0) {
                        --scrollOffset;
                     }
                  } else {
                     selectedItem = items.size() - 1;
                     scrollOffset = selectedItem - gridVisibleCount + 1;
                     if (scrollOffset < 0) {
                        scrollOffset = 0;
                     }
                  }

                  item = (MenuItem) items.elementAt(selectedItem);
                  if (item.enabled) {
                     moveCursor(1);
                  }
                  break;
               }
               case 6: {
                  if (selectedItem < items.size() - 1) {
                     ++selectedItem;
                     if (selectedItem - scrollOffset > gridVisibleCount - 2 && selectedItem != items.size() - 1) {
                        ++scrollOffset;
                     }
                  } else {
                     selectedItem = 0;
                     scrollOffset = 0;
                  }

                  MenuItem nextItem = (MenuItem) items.elementAt(selectedItem);
                  if (nextItem.enabled) {
                     moveCursor(6);
                  }
                  break;
               }
               default:
                  break;
            }
            break;
         }
         case 13:
         case 14:
         case 23:
         case 26: {
            // Page-based screens. pageRows is visibleRows capped at the list size, so the clamps
            // below never move the window start below index 0.
            int pageRows = visibleRows;
            if (visibleRows > items.size()) {
               pageRows = items.size();
            }

            switch (key) {
               case 1: {
                  if (hasMoreBelow()) {
                     int index = findPrevUnchecked();
                     if (index != -1) {
                        selectedItem = index;
                     } else {
                        --scrollOffset;
                        if (scrollOffset < 0) {
                           scrollOffset = 0;
                        }

                        if (scrollOffset > 0) {
                           MenuItem above = (MenuItem) items.elementAt(scrollOffset - 1);
                           if (!above.enabled) {
                              --scrollOffset;
                           }
                        }

                        item = (MenuItem) items.elementAt(scrollOffset);
                        if (!item.enabled) {
                           selectedItem = scrollOffset;
                        }
                     }
                  } else {
                     --scrollOffset;
                     if (scrollOffset < 0) {
                        scrollOffset = 0;
                     }

                     item = (MenuItem) items.elementAt(scrollOffset);
                     if (!item.enabled) {
                        selectedItem = scrollOffset;
                     }
                  }
                  break;
               }
               case 2: {
                  // An item of kind 6 turns left into handleAction(code) and right into
                  // handleAction(code + 1) instead of paging; a page with no selection
                  // (selectedItem -1) just pages.
                  MenuItem current = selectedItem < 0 ? null : (MenuItem) items.elementAt(selectedItem);
                  if (current != null && current.kind == 6) {
                     handleAction(current.code);
                     return;
                  }

                  scrollOffset -= visibleRows;
                  if (scrollOffset < 0) {
                     scrollOffset = 0;
                  }

                  if (hasMoreBelow()) {
                     int index = findPrevUnchecked();
                     if (index != -1) {
                        selectedItem = index;
                     } else {
                        if (scrollOffset > 0) {
                           MenuItem above = (MenuItem) items.elementAt(scrollOffset - 1);
                           if (!above.enabled) {
                              --scrollOffset;
                           }
                        }

                        current = (MenuItem) items.elementAt(scrollOffset);
                        if (!current.enabled) {
                           selectedItem = scrollOffset;
                        }
                     }
                  }
                  break;
               }
               case 5: {
                  MenuItem current = selectedItem < 0 ? null : (MenuItem) items.elementAt(selectedItem);
                  if (current != null && current.kind == 6) {
                     handleAction(current.code + 1);
                     return;
                  }

                  scrollOffset += visibleRows;
                  // Paging down clamps the window to the end: with 20 items and 6 rows,
                  // scrollOffset 12 becomes 18 and is then clamped to 20 - 6 = 14.
                  if (scrollOffset + pageRows > items.size()) {
                     scrollOffset = items.size() - pageRows;
                  }

                  if (hasMoreBelow()) {
                     int index = findNextUnchecked();
                     if (index != -1) {
                        selectedItem = index;
                        if (selectedItem == scrollOffset + pageRows - 1) {
                           current = (MenuItem) items.elementAt(selectedItem);
                           if (!current.enabled) {
                              ++scrollOffset;
                           }
                        }
                     }
                  }
                  break;
               }
               case 6: {
                  if (hasMoreBelow()) {
                     int index = findNextUnchecked();
                     if (index != -1) {
                        selectedItem = index;
                        if (selectedItem == scrollOffset + pageRows - 1) {
                           MenuItem last = (MenuItem) items.elementAt(selectedItem);
                           if (!last.enabled) {
                              ++scrollOffset;
                           }
                        }
                     } else {
                        ++scrollOffset;
                        if (scrollOffset + pageRows > items.size()) {
                           scrollOffset = items.size() - pageRows;
                        }

                        item = (MenuItem) items.elementAt(scrollOffset + pageRows - 1);
                        if (!item.enabled) {
                           selectedItem = scrollOffset + pageRows - 1;
                           ++scrollOffset;
                        }
                     }
                  } else {
                     ++scrollOffset;
                     if (scrollOffset + pageRows > items.size()) {
                        scrollOffset = items.size() - pageRows;
                     }
                  }
                  break;
               }
               default:
                  break;
            }

            // When hasMoreAfterPage is false the selection is cleared to -1, which the select
            // handlers then skip.
            if (!hasMoreAfterPage()) {
               selectedItem = -1;
            }

            setRepaintNeeded(true);
            break;
         }
         case 15: {
            if (items.size() == 0) {
               return;
            }
            switch (key) {
               case 1: {
                  // With nextState 2, up and down step by two: from index 3, up goes to 1, and
                  // from index 1 it goes to 3 instead. Left and right walk the list one entry at a
                  // time with visibleCount as the window.
                  if (nextState == 2) {
                     if (selectedItem > 1) {
                        selectedItem -= 2;
                     } else {
                        selectedItem += 2;
                     }

                     item = (MenuItem) items.elementAt(selectedItem);
                     if (item.enabled) {
                        moveCursor(5);
                     }
                  }
                  break;
               }
               case 2: {
                  if (selectedItem > 0) {
                     --selectedItem;
                     if (selectedItem < scrollOffset + 1 && scrollOffset != 0) {
                        --scrollOffset;
                     }
                  } else {
                     selectedItem = items.size() - 1;
                     scrollOffset = selectedItem - (visibleCount - 1);
                     if (scrollOffset < 0) {
                        scrollOffset = 0;
                     }
                  }

                  item = (MenuItem) items.elementAt(selectedItem);
                  if (item.enabled) {
                     moveCursor(2);
                  }
                  break;
               }
               case 5: {
                  if (selectedItem < items.size() - 1) {
                     ++selectedItem;
                     if (selectedItem - scrollOffset > visibleCount - 2 && selectedItem != items.size() - 1) {
                        ++scrollOffset;
                     }
                  } else {
                     selectedItem = 0;
                     scrollOffset = 0;
                  }

                  item = (MenuItem) items.elementAt(selectedItem);
                  if (item.enabled) {
                     moveCursor(5);
                  }
                  break;
               }
               case 6: {
                  if (nextState == 2) {
                     if (selectedItem < items.size() - 2) {
                        selectedItem += 2;
                     } else {
                        selectedItem -= 2;
                     }

                     item = (MenuItem) items.elementAt(selectedItem);
                     if (item.enabled) {
                        moveCursor(5);
                     }
                  }
                  break;
               }
               default:
                  break;
            }
            break;
         }
         case 16: {
            // Screen 16 resets both soft keys before every move; after the move, the left key is
            // swapped when the selected item has code 50.
            setLeftKey("", 14, -1);
            setRightKey("", 59, 1);
            if (items.size() == 0) {
               return;
            }
            switch (key) {
               case 1: {
                  if (selectedItem > 0) {
                     --selectedItem;
                     // This list uses scrollIndex as its window and scrolls up while the cursor is
                     // within one row of the top. Wrapping up through 12 items with scrollIndex 8
                     // gives selectedItem 11 and scrollOffset 3.
                     if (selectedItem < scrollOffset + 2 && scrollOffset != 0) {
                        --scrollOffset;
                     }
                  } else {
                     selectedItem = items.size() - 1;
                     scrollOffset = selectedItem - scrollIndex;
                     if (scrollOffset < 0) {
                        scrollOffset = 0;
                     }
                  }

                  item = (MenuItem) items.elementAt(selectedItem);
                  if (item.enabled) {
                     moveCursor(1);
                  }
                  break;
               }
               case 6: {
                  if (selectedItem < items.size() - 1) {
                     ++selectedItem;
                     if (selectedItem - scrollOffset > scrollIndex - 1 && selectedItem != items.size() - 1) {
                        ++scrollOffset;
                     }
                  } else {
                     selectedItem = 0;
                     scrollOffset = 0;
                  }

                  MenuItem nextItem = (MenuItem) items.elementAt(selectedItem);
                  if (nextItem.enabled) {
                     moveCursor(6);
                  }
                  break;
               }
               default:
                  break;
            }

            item = (MenuItem) items.elementAt(selectedItem);
            if (item.code == 50) {
               setLeftKey("", 89, 13);
            }
            break;
         }
         // Any other state moves with left and right only, using visibleCount as the window.
         default: {
            if (items.size() == 0) {
               return;
            }
            switch (key) {
               case 2: {
                  if (selectedItem > 0) {
                     --selectedItem;
                     if (selectedItem < scrollOffset + 1 && scrollOffset != 0) {
                        --scrollOffset;
                     }
                  } else {
                     selectedItem = items.size() - 1;
                     scrollOffset = selectedItem - (visibleCount - 1);
                     if (scrollOffset < 0) {
                        scrollOffset = 0;
                     }
                  }

                  item = (MenuItem) items.elementAt(selectedItem);
                  if (item.enabled) {
                     moveCursor(2);
                  }
                  break;
               }
               case 5: {
                  if (selectedItem < items.size() - 1) {
                     ++selectedItem;
                     if (selectedItem - scrollOffset > visibleCount - 2 && selectedItem != items.size() - 1) {
                        ++scrollOffset;
                     }
                  } else {
                     selectedItem = 0;
                     scrollOffset = 0;
                  }

                  MenuItem nextItem = (MenuItem) items.elementAt(selectedItem);
                  if (nextItem.enabled) {
                     moveCursor(5);
                  }
                  break;
               }
               default:
                  break;
            }
            break;
         }
      }

      // Reached by every move except the early returns on an empty list.
      setRepaintNeeded(true);
   }

    /**
     * Resets the clip to the whole screen and draws the background when one is asked for, before
     * the panels, so the menus painted after it are not covered by it.
     */
    private static void clearScreen(Graphics g) {
        g.setClip(0, 0, 128, 160);
        drawDefaultBackground(g);
    }

    /** Asks for the frame to reach the screen once the pot and community cards are drawn. */
    private static void updateStatus() {
        setRepaintNeeded(true);
    }

    /** Leaves the busy screen 25 for the screen shown before it; showScreen stops the timer. */
    public void closeStatus() {
        showScreen(previousScreen);
    }

   /**
    * Inner, non-static class, so each entry is created from a Renderer instance, as the
    * constructor does for the soft keys.
    */
   public class MenuItem {
      public String text;
      public boolean enabled;
      public int code;
      public int param;
      public long time;
      public int kind = -1;
      public TileSheet sprite = null;
      public int offset = 0;
      public int align = 0;
      public boolean flag = false;
      public int id;

      /**
       * The constructor body runs after the field initialisers, so a new item starts with kind 2
       * rather than -1, with enabled true, and with the code and icon of the back key (15, 1), so
       * an item handed to setSoftKeys as it is goes back.
       */
      public MenuItem() {
         kind = 2;
         enabled = true;
         code = 15;
         param = 1;
      }

      public MenuItem(int kind) {
         this();
         this.kind = kind;
      }

      public MenuItem(int kind, boolean enabled) {
         this();
         this.kind = kind;
         this.enabled = enabled;
      }
   }

    public static Image background = null;
    public Vector pendingItems;
    public static int returnScreen = -1;
    public static int menuPageSize = 14;
    public static int menuPage = 0;
    public Graphics graphics;
    private static int lastIndex;
    public static final String[] tableHeaders = { Localizer.getString("stakes"),Localizer.getString("buyin"),Localizer.getString("players_short") };
    public static final String[] seatHeaders = { "#",Localizer.getString("stakes"),Localizer.getString("players_sm") };

   public void handleAction(int action) {
      int selected = selectedItem;
      int savedSelection = selected;
      // Action 16 activates the currently selected menu item.
      if(action == 16 && selected >= 0 && selected < items.size()) {
         action = ((MenuItem) items.elementAt(selected)).code;
      }

      // A deferred action replaces the requested one.
      if(dirty) {
         action = pendingLayout;
         pendingLayout = 14;
         dirty = false;
      }

      switch(action) {
      case 0:
         try {
            resetGame();
         } catch (Exception e) {
            MessageBox.appendLog("A_BEGIN_PARTY.exc:" + e.toString());
         }
         break;
      case 1:
         cursorRow = screenState;
         showScreen(3);
         break;
      case 2:
         GameClient.startRequested = true;
         handleAction(25);
         break;
      case 3:
         GameClient.setMode(2);
         GameClient.actionCode = 34;
         gameClient.send(GameClient.actionCode, GameClient.registering);
         break;
      case 4:
         showScreen(3);
         break;
      case 5:
         showScreen(cursorRow);
         break;
      case 6:
         gameClient.openUrl(ServerUrls.urls[GameClient.bannerIndex]);
         break;
      case 7:
         showAbout();
         break;
      case 8:
         showScreen(5);
         break;
      case 9:
         LoadingThread.state = 4;
         break;
      case 10:
         SettingsStore.setCommonValues(0);
         AudioController.setAllVolume(0);
         LoadingThread.state = 4;
         break;
      case 11:
         GameClient.getApp().worker.start();
         break;
      case 12:
         showScreen(5);
         break;
      case 13:
         showScreen(1);
         break;
      case -1:
      case 14:
      case 93:
         break;
      case 15:
         setShowBackground(true);
         showScreen(previousScreen);
         break;
      case 17:
         showScreen(6);
         break;
      case 18:
         showScreen(14);
         break;
      case 19:
         gameClient.buyIn(BackEnd.cashBuffer);
         handleAction(28);
         break;
      case 20:
         showScreen(19);
         break;
      case 21:
         cursorRow = screenState;
         gameClient.requestStats();
         break;
      case 22:
         GameClient.setMode(0);
         showScreen(7);
         break;
      case 23:
         (new Thread() {
            public void run() {
               gameClient.showOrderForm(2);
            }
         }).start();
         break;
      case 24:
         showScreen(12);
         break;
      case 25:
         switch(GameClient.gameMode) {
         case 0:
            GameClient.panel.requestWithName(0, true);
         case 1:
         default:
            break;
         case 2:
            handleAction(46);
         }
         break;
      case 26:
         BackEnd.tableSize = 2 + (BackEnd.tableSize - 1) % 5;
         SettingsStore.setSpeed(BackEnd.tableSize);
         showScreen(7);
         skipHiddenItems(savedSelection, true);
         break;
      case 27:
         setBackgroundImage(getSnapshot());
         switch(GameClient.gameMode) {
         case 0:
            showScreen(8);
            break;
         case 2:
            showScreen(10);
         }
         break;
      case 28:
         switch(GameClient.gameMode) {
         case 0:
         case 2:
            showScreen(15);
         case 1:
         default:
            setShowBackground(true);
            break;
         }
         break;
      case 29:
         setBackgroundImage(AssetLoader.getSprite(1).getImage());
         GameClient.messageUnread = false;
         switch(GameClient.gameMode) {
         case 2:
            NetworkClient.verbose = false;
            GameClient.pendingRequest = -1;
            resetSlots();
            gameClient.table.finishGame();
            if(!ServerConnection.connected) {
               gameClient.requestTableInfo();
               showScreen(9);
            }
         case 0:
         case 1:
         default:
            break;
         }
         break;
      case 30:
         showAdvert();
         break;
      case 31:
         showNextAdvert();
         break;
      case 32:
         gameClient.table.finishGame();
         resetSlots();
         setBackgroundImage(AssetLoader.getSprite(1).getImage());
         showScreen(7);
         break;
      case 33:
         gameClient.buyIn(0L);
         handleAction(28);
         break;
      case 34:
         BackEnd.resetHands();
         if(GameClient.pendingRequest != -1) {
            showScreen(10);
         } else {
            gameClient.requestTableInfo();
            showScreen(9);
         }
         break;
      case 35:
         switch(screenState) {
         case 15:
            setBackgroundImage(getSnapshot());
            showScreen(17);
            break;
         case 16:
         default:
            break;
         case 17:
            handleAction(28);
            break;
         }
         break;
      case 36:
         gameClient.showEditBox(46);
         break;
      case 37:
         cursorRow = screenState;
         showScreen(20);
         break;
      case 38:
         BackEnd.cashBuffer = BackEnd.minCash;
         handleAction(18);
         selectedItem = 0;
         break;
      case 39:
         BackEnd.cashBuffer = BackEnd.maxCash;
         handleAction(18);
         selectedItem = 2;
         break;
      case 40:
         showScreen(21);
         break;
      case 41:
         gameClient.showEditBox(47);
         break;
      case 42:
         BackEnd.tableId = BackEnd.waitingList[selected].id;
         showLoading(Localizer.getString("connect"), true);
         gameClient.joinTable(BackEnd.tableId);
         break;
      case 43:
         gameClient.showEditBox(42);
         break;
      case 44:
         showCombinations();
         break;
      case 45:
         showLoading(Localizer.getString("connect"), true);
         gameClient.joinTable(BackEnd.tableId);
         break;
      case 47:
         if(GameClient.gameMode == 2) {
            pendingIndex = 71;
            showLoading(Localizer.getString("wait"), true);
            gameClient.requestTableInfo();
         }
         break;
      case 48:
         gameClient.returnToTable();
         handleAction(28);
         break;
      case 49:
         Chats.contactsReturnScreen = screenState;
         if(Chats.unreadIds.isEmpty()) {
            if(((ServerConnection) gameClient.connection).state == 2 && ((ServerConnection) gameClient.connection).sessionId != 0L) {
               gameClient.requestMessages();
               showScreen(16);
            } else {
               gameClient.send(49, GameClient.registering);
            }
         } else {
            GameClient.panel.showMessageLog(((Integer)Chats.unreadIds.elementAt(0)).intValue());
         }
         break;
      case 50:
         int seatIndex = ((MenuItem)items.elementAt(selected)).id;
         if(Chats.hasHistory(seatIndex)) {
            GameClient.panel.showMessageLog(seatIndex);
         } else {
            GameClient.panel.showMessageLog(((MenuItem)items.elementAt(selected)).id);
         }
         break;
      case 51:
         AudioController.cycleSetting(7);
         showScreen(21);
         skipHiddenItems(savedSelection, true);
         break;
      case 52:
         GameClient.registering = false;
         GameClient.setReady(true);
         gameClient.send(GameClient.actionCode, GameClient.registering);
         break;
      case 53:
         System.out.println("A_REGISTRATION");
         showRegisterMenu();
         break;
      case 54:
         checkConnection();
         break;
      case 55:
         showLoginMenu(true);
         break;
      case 56:
         showConnectionStatus((byte)0);
         break;
      case 58:
         GameClient.panel.showNewContact();
         break;
      case 59:
         switch(Chats.contactsReturnScreen) {
         case 15:
            handleAction(28);
            break;
         default:
            showScreen(Chats.contactsReturnScreen);
            break;
         }
         break;
      case 60:
         showLoginMenu(false);
         break;
      case 61:
         gameClient.requestMessages();
         showScreen(16);
         break;
      case 62:
         GameClient.panel.showNewMessage();
         break;
      case 63:
         Chats.deleteChat(Chats.selectedIndex);
         showScreen(16);
         break;
      case 64:
         if(MiscUtils.isWeak(GameClient.password, GameClient.userName)) {
            showMessage(Localizer.getString("unsafepswd"), 53);
            return;
         }

         GameClient.registering = true;
         GameClient.setReady(true);
         gameClient.send(GameClient.actionCode, GameClient.registering);
         break;
      case 65:
         System.out.println("GameCanvas.handleAction(D)");
         BackEnd.adjustMinPlayers(-1);
         showScreen(26);
         selectedItem = selected;
         break;
      case 66:
         System.out.println("GameCanvas.handleAction(U)");
         BackEnd.adjustMinPlayers(1);
         showScreen(26);
         selectedItem = selected;
         break;
      case 67:
         gameClient.openUrl(ServerUrls.urls[1]);
         break;
      case 68:
         pendingIndex = 18;
         showLoading(Localizer.getString("wait"), true);
         gameClient.requestTableInfo();
         break;
      case 69:
         showControls();
         break;
      case 70:
         showNetHelp();
         break;
      case 71:
         showScreen(13);
         break;
      case 72:
         AudioController.cycleSetting(8);
         showScreen(21);
         skipHiddenItems(savedSelection, true);
         break;
      case 73:
         BackEnd.ownFirstMove = !BackEnd.ownFirstMove;
         gameClient.sendAutoBlindOption();
         showScreen(13);
         skipHiddenItems(savedSelection, true);
         break;
      case 74:
         showScreen(22);
         break;
      case 75:
         AudioController.cycleVolume();
         showScreen(21);
         skipHiddenItems(savedSelection, true);
         break;
      case 76:
         AudioController.cycleSetting(1);
         showScreen(22);
         skipHiddenItems(savedSelection, true);
         break;
      case 77:
         AudioController.cycleSetting(10);
         showScreen(22);
         skipHiddenItems(savedSelection, true);
         break;
      case 78:
         BackEnd.humanWaiting = !BackEnd.humanWaiting;
         gameClient.sendNextHandOption();
         showScreen(13);
         skipHiddenItems(savedSelection, true);
         break;
      case 79:
         GameClient.language = Localizer.nextLanguage(GameClient.language);
         Localizer.setLanguage(GameClient.language);
         GameClient.panel.createCommands();
         showScreen(20);
         skipHiddenItems(savedSelection, true);
         break;
      case 80:
         showScreen(cursorRow);
         break;
      case 81:
         showScreen(20);
         break;
      case 82:
         gameClient.openUrl("http://wap.vendor.example/game/poker");
         break;
      case 83:
         boolean enabled = SettingsStore.isLightOn();
         if(enabled) {
            LightController.getInstance().stop();
         } else {
            MessageBox.appendLog("lighting init by sett.!");
            LightController.getInstance();
         }

         SettingsStore.setLightOn(!enabled);
         showScreen(20);
         skipHiddenItems(savedSelection, true);
         break;
      case 84:
         GameClient.panel.requestWithName(81, false);
         break;
      case 85:
         gameClient.send(action, GameClient.registering);
         break;
      case 86:
         NetworkClient.setHost(SettingsStore.getText(5));
         NetworkClient.setPort(SettingsStore.getText(6));
         showScreen(20);
         break;
      case 87:
         showServerMenu(true);
         break;
      case 88:
         SettingsStore.setText(NetworkClient.host, 5);
         SettingsStore.setText(NetworkClient.port, 6);
         showScreen(20);
         break;
      case 89:
         if(((MenuItem)items.elementAt(selectedItem)).code == 50) {
            Chats.selectedIndex = ((MenuItem)items.elementAt(selectedItem)).id;
            showScreen(2);
         }
         break;
      case 90:
         gameClient.openUrl("http://game.vendor.example/wap/index.jsp?showGamers");
         break;
      case 91:
         showRules();
         break;
      case 92:
         showNetHelpFull();
         break;
      case 94:
         if(BackEnd.hallChosen) {
            if(!BackEnd.joinHall) {
               BackEnd.minPlayers = -1;
            }

            showLoading(Localizer.getString("wait"), true);
            gameClient.requestWaitingList();
         } else {
            if(BackEnd.waitingList[BackEnd.waitListRow].queueIndex != -1) {
               BackEnd.minPlayers = -1;
            }

            showLoading(Localizer.getString("wait"), true);
            gameClient.requestWaitingList();
         }
         break;
      case 95:
         showAgreeDialog();
         break;
      case 96:
         gameClient.send(49, GameClient.registering);
         break;
      case 97:
         BackEnd.waitListRow = selected;
         BackEnd.minPlayers = 1;
         BackEnd.waitTableId = BackEnd.waitingList[selected].id;
         BackEnd.wholeHall = false;
         BackEnd.hallChosen = false;
         BackEnd.waitListAllowed = BackEnd.waitingList[selected].active;
         showScreen(26);
         break;
      case 98:
         if(gameClient.requestTableInfo()) {
            ;
         }
         break;
      case 99:
         gameClient.openUrl(Localizer.getString("w_link_" + advertStep));
         break;
      case 100:
         switch(GameClient.gameMode) {
         case 0:
            gameClient.table.foldPlayer();
            break;
         case 1:
         default:
            break;
         case 2:
            gameClient.table.requestFold();
            break;
         }

         refreshActions(-1);
         break;
      case 101:
         switch(GameClient.gameMode) {
         case 0:
            gameClient.table.callPlayer(BackEnd.highestBet() - BackEnd.players[BackEnd.currentIndex].bet);
         case 1:
         default:
            break;
         case 2:
            gameClient.table.requestCall();
         }

         refreshActions(-1);
         setSlotVisible(bottomSlot, true);
         setRepaintNeeded(true);
         break;
      case 102:
         switch(GameClient.gameMode) {
         case 0:
            gameClient.table.postBigBlind(BackEnd.smallBlind);
         case 1:
         default:
            break;
         case 2:
            gameClient.table.requestBigBlind();
         }

         refreshActions(-1);
         break;
      case 103:
         switch(GameClient.gameMode) {
         case 0:
            gameClient.table.postSmallBlind(BackEnd.smallBlind >> 1);
         case 1:
         default:
            break;
         case 2:
            gameClient.table.requestSmallBlind();
         }

         refreshActions(-1);
         break;
      case 104:
         switch(GameClient.gameMode) {
         case 0:
            gameClient.table.checkPlayer();
            break;
         case 1:
         default:
            break;
         case 2:
            gameClient.table.requestCheck();
         }

         refreshActions(-1);
         break;
      case 105:
         switch(GameClient.gameMode) {
         case 0:
            gameClient.table.raisePlayer(BackEnd.maxCallableFor(BackEnd.humanIndex));
            break;
         case 1:
         default:
            break;
         case 2:
            gameClient.table.requestRaise();
         }

         refreshActions(-1);
         break;
      case 106:
         switch(GameClient.gameMode) {
         case 0:
            gameClient.table.allInPlayer(BackEnd.maxCallableFor(BackEnd.humanIndex));
            break;
         case 1:
         default:
            break;
         case 2:
            gameClient.table.requestAllIn();
         }

         refreshActions(-1);
         break;
      case 107:
         gameClient.table.requestShowHand();
         refreshActions(-1);
         break;
      case 108:
         gameClient.openUrl("https://game.vendor.example/wap/?myFinances&edLogin=" + GameClient.userName + "&edPassword=" + GameClient.password);
         break;
      case 109:
      case 110:
      case 111:
      case 112:
      case 113:
      case 114:
         if(gameClient.takeSeat(action - 109)) {
            GameClient.loginFlag = true;
            setShowBackground(true);
            setRepaintNeeded(true);
         }
         break;
      case 115:
         gameClient.table.requestSitOut();
         refreshActions(-1);
         break;
      case 116:
         gameClient.requestLogout();
         break;
      case 117:
         gameClient.requestSync();
         break;
      case 118:
         BackEnd.difficulty = SettingsStore.cycleIndex(BackEnd.difficulty);
         SettingsStore.setDifficulty(BackEnd.difficulty);
         showScreen(7);
         skipHiddenItems(savedSelection, true);
         break;
      case 119:
         showDifficulty();
         break;
      case 120:
         showSearchMenu(true);
         cursorCol = 34;
         break;
      case 121:
         switch(GameClient.gameMode) {
         case 0:
            handleAction(32);
            break;
         case 1:
         case 3:
         default:
            break;
         case 2:
            if(gameClient.sendNextHandOption()) {
               ;
            }

            handleAction(28);
         }
         break;
      case 122:
         cursorCol = 34;
         gameClient.send(122, GameClient.registering);
         break;
      case 123:
         cursorCol = 122;
         showScreen(11);
         break;
      case 124:
         BackEnd.waitHallTitle = BackEnd.waitingList[selected].title;
         BackEnd.wholeHall = false;
         BackEnd.waitHallId = BackEnd.waitingList[selected].id;
         NetworkClient.sessionKey = BackEnd.buildLeaveMessage(BackEnd.waitingList[selected].id);
         gameClient.requestList();
         break;
      case 125:
         gameClient.showEditBox(44);
         break;
      case 126:
         showNetHelpMore();
         break;
      case 127:
         gameClient.showEditBox(45);
         break;
      case 128:
         showUpdatePrompt(128);
         break;
      case 129:
         showUpdatePrompt(129);
         break;
      case 130:
         gameClient.requestTable();
         break;
      case 131:
         gameClient.connection.close();
         switch(GameClient.gameMode) {
         case -1:
            showScreen(19);
            break;
         case 0:
            showScreen(15);
            break;
         case 1:
         default:
            break;
         case 2:
            showScreen(6);
         }
         break;
      case 132:
         gameClient.requestTable();
         break;
      case 133:
         if(GameClient.userName.length() == 0 || !MiscUtils.isAlphanumeric(GameClient.userName)) {
            (new Thread() {
               public void run() {
                  new MessageBox(GameClient.getDisplay(), Localizer.getString("error"), Localizer.getString("badname"));
               }
            }).start();
            return;
         }

         ((NetworkClient)gameClient.connection).sendCommand(GameClient.userName);
         break;
      case 134:
         GameClient.password = MiscUtils.randomCode();
         showRegisterMenu();
         skipHiddenItems(savedSelection, true);
         break;
      case 135:
         ServerConnection.dirtyFlag = true;
         setShowBackground(true);
         showScreen(previousScreen);
         break;
      case 137:
         gameClient.showEditBox(49);
         break;
      case 138:
         gameClient.showEditBox(50);
         break;
      case 139:
         gameClient.showEditBox(51);
         break;
      case 140:
         gameClient.showEditBox(43);
         break;
      case 141:
         gameClient.showEditBox(48);
         break;
      case 142:
         NetworkClient.setHost("game.vendor.example");
         NetworkClient.setPort("6077");
         showServerMenu(false);
         skipHiddenItems(savedSelection, true);
         break;
      case 143:
         BackEnd.toggleHighlight(0);
         gameClient.requestUpdate();
         setRepaintNeeded(true);
         break;
      case 144:
         BackEnd.toggleHighlight(1);
         gameClient.requestUpdate();
         setRepaintNeeded(true);
         break;
      case 145:
         BackEnd.toggleHighlight(2);
         gameClient.requestUpdate();
         setRepaintNeeded(true);
         break;
      case 146:
         BackEnd.toggleHighlight(3);
         gameClient.requestUpdate();
         setRepaintNeeded(true);
         break;
      case 147:
         BackEnd.wholeHall = false;
         showScreen(26);
         selectedItem = selected;
         break;
      case 148:
         BackEnd.wholeHall = true;
         showScreen(26);
         selectedItem = selected;
         break;
      case 149:
         BackEnd.waitListRow = selected;
         BackEnd.minPlayers = 1;
         BackEnd.waitHallTitle = BackEnd.waitingList[selected].title;
         BackEnd.waitHallId = BackEnd.waitingList[selected].id;
         BackEnd.wholeHall = true;
         BackEnd.hallChosen = true;
         BackEnd.waitListAllowed = BackEnd.waitingList[selected].active;
         BackEnd.joinHall = true;
         showScreen(26);
         break;
      case 150:
         BackEnd.joinHall = true;
         showScreen(26);
         selectedItem = selected;
         break;
      case 151:
         BackEnd.joinHall = false;
         showScreen(26);
         selectedItem = selected;
         break;
      case 152:
         NetworkClient.sessionKey = BackEnd.buildSeatMessage(0);
         gameClient.requestList();
         break;
      case 153:
         NetworkClient.sessionKey = BackEnd.buildSeatMessage(1);
         gameClient.requestList();
         break;
      case 561:
         ((NetworkClient)gameClient.connection).connectInBackground();
         break;
      default:
         MessageBox.appendLog("ERROR: invalid action = " + action);
      }

      clearDialog();
   }

   private void checkConnection() {
      synchronized(lock) {
         setSoftKeys(new MenuItem(), null);
         addTextLines(Localizer.getString("check_con") + "...|", 0);
         refreshLayout(true);
      }

      (new Thread() {
         public void run() {
            ServerConnection.checkConnection();
         }
      }).start();
   }

   private void showLobbyAction() {
      handleAction(rightSoftKey.code);
   }

   private void showSettingsAction() {
      handleAction(leftSoftKey.code);
   }

   private void handleCommand(int action) {
      if(screenState != 15 || nextState != 1) {
         handleAction(action);
      }
   }

   private void showMenuAction() {
      handleAction(middleSoftKey.code);
   }

   private void handleIndexedAction(int key) {
      int index = key - 49;
      if(index >= 0 && index < items.size()) {
         if(BackEnd.humanIndex != -1 && nextState == 1) {
            handleAction(((MenuItem)items.elementAt(index)).code);
         }

      }
   }

    public static int moveSlot                         = -1;
    public static int messageSlot                      = -1;
    private static int textOffset;

    /**
     * Screen that was active before the current one. showScreen updates it only on a real change
     * to a screen other than 25.
     */
    public static int previousScreen                   = -1;

    /**
     * resetAll sets this to 14 on every screen change.
     */
    private static int pendingScreen = -1;
    /**
     * Height of the box drawBottomBar frames at the bottom of the screen.
     */
    /**
     * Starts at 14. showScreen sets it to 4 on screen 3, and to 34 on screen 9 just before adding
     * the last two items.
     */
    public static int itemMarker = 14;
    public static int listMode = 0;
    /**
     * Key code that screen 12 passes as its right soft key.
     */
    private static int tableBackKey = 0;
    private static int lastSelection;
    /**
     * Column titles of the hall table. They are localized once, when the class is initialized, so
     * a later language change does not reach them.
     */
    public static final String[] hallHeaders = {Localizer.getString("stakes"), Localizer.getString("buyin"),
            Localizer.getString("players_short")};

    // ==================== SCREEN MACHINE ====================

    /**
     * Switches to the given screen and builds its soft keys, title and items.
     * Screen 25 does not update the previous screen.
     */
    public void showScreen(int intendedValue) {
        // All screen building runs under lock, so a reader holding the same monitor never sees
        // half-built lists or a ready flag that does not match them.
        synchronized (lock) {
            // Screen 25 is entered without touching previousScreen or cancelling the
            // ProgressTimer, so the back target and the running timer survive it.
            if (intendedValue != 25) {
                // Showing the same screen again keeps previousScreen, so a refresh does not make a
                // screen its own back target.
                if (screenState != intendedValue) {
                    previousScreen = screenState;
                }
                ProgressTimer.cancel();
            }

            // The new number is stored before resetAll, which empties both lists, sets all three
            // keys to -1, clears the message and sets pendingScreen to 14.
            screenState = intendedValue;
            resetAll();

            switch (intendedValue) {
                case 0:
                    setLeftKey("", 16, 2);
                    setMessage(Localizer.getString("enable_sound"));
                    addTextItem(Localizer.getString("yes"), false, 9, 25);
                    addTextItem(Localizer.getString("no"), false, 10, 12);
                    break;
                case 1:
                    setLeftKey("", 16, 2);
                    setMessage(Localizer.getString("exit_midlet"));
                    addTextItem(Localizer.getString("yes"), false, 11, 5);
                    addTextItem(Localizer.getString("no"), false, 12, 3);
                    break;
                case 2:
                    setLeftKey("", 63, 2);
                    // The header is the localized delete word, a space, LobbyState.selectedName
                    // and a question mark.
                    setMessage(Localizer.getString("delete") + " " + Chats.getChat(Chats.selectedIndex).name + "?");
                    addTextItem("", false, 63, 5);
                    addTextItem("", false, 61, 3);
                    break;
                case 3:
                    setLeftKey("", 16, 2);
                    setRightKey("", 5, 1);
                    setMessage(Localizer.getString("help"));
                    itemMarker = 4;
                    addTextItem(Localizer.getString("combmenu"), false, 44, 46);
                    addTextItem(Localizer.getString("rules"), false, 91, 45);
                    addTextItem(Localizer.getString("inet"), false, 70, 31);
                    addTextItem(Localizer.getString("controls"), false, 69, 1);
                    addTextItem(Localizer.getString("halls_tables"), false, 126, 20);
                    addTextItem(Localizer.getString("jm"), false, 92, 44);
                    break;
                case 5:
                    GameClient.setMode(-1);
                    setLeftKey("", 16, 2);
                    setRightKey("", 13, 4);
                    setMessage(Localizer.getString("menu"));
                    addTextItem(Localizer.getString("game"), false, 17, 29);
                    addTextItem(Localizer.getString("comm"), false, 20, 18);
                    addTextItem(Localizer.getString("settings"), false, 37, 15);
                    addTextItem(Localizer.getString("help"), false, 1, 8);
                    addTextItem(Localizer.getString("more_g"), false, 30, 43);
                    addTextItem(Localizer.getString("about"), false, 7, 28);
                    break;
                case 6:
                    setLeftKey("", 16, 2);
                    setRightKey("", 8, 1);
                    setMessage(Localizer.getString("game"));
                    addTextItem(Localizer.getString("inet"), false, 3, 31);
                    addTextItem(Localizer.getString("singleplayer"), false, 22, 19);
                    break;
                case 7: {
                    setLeftKey("", 16, 2);
                    setRightKey("", 17, 1);
                    setMessage(Localizer.getString("singleplayer"));
                    addTextItem(Localizer.getString("new_game"), false, 25, 29);
                    // Text is the players label, a colon and the count. The second code is 33 +
                    // tableSize - 1; for example, tableSize 4 gives 36.
                    addTextItem(Localizer.getString("players") + ":" + BackEnd.tableSize, false, 26, 33 + BackEnd.tableSize - 1);
                    String difficulty = SettingsStore.getDifficultyName(BackEnd.difficulty);
                    addTextItem(Localizer.getString("difficulty") + ":" + difficulty, false, 118, 22);
                    addTextItem(Localizer.getString("high_scores"), false, 119, 2);
                    footerRow = 22;
                    break;
                }
                case 8:
                    setLeftKey("", 16, 2);
                    setRightKey("", 28, 1);
                    setMessage(Localizer.getString("singleplayer"));
                    addTextItem(Localizer.getString("leave_table"), false, 116, 3);
                    addTextItem(Localizer.getString("settings"), false, 37, 15);
                    addTextItem(Localizer.getString("help"), false, 1, 8);
                    addTextItem(Localizer.getString("high_scores"), false, 119, 2);
                    addTextItem(Localizer.getString("recommend"), false, 23, 14);
                    footerRow = 27;
                    break;
                case 9:
                    // The hall screen's header bar starts again at the first pendingItems entry,
                    // and any pending message text is cleared.
                    sideSelection = 0;
                    BackEnd.waitHallTitle = "";
                    showBankroll();
                    setLeftKey("", 16, 2);
                    setRightKey("", 17, 1);
                    setMessage(Localizer.getString("inet"));
                    addTextItem(Localizer.getString("lobby"), false, 122, 20);
                    addTextItem(Localizer.getString("messages"), false, 49, 40);
                    addTextItem(Localizer.getString("statistics"), false, 21, 39);
                    addTextItem(Localizer.getString("search"), false, 120, 13);
                    itemMarker = 34;
                    addTextItem(Localizer.getString("jm"), false, 92, 44);
                    addTextItem(Localizer.getString("check_con"), false, 54, 31);
                    break;
                case 10:
                    setLeftKey("", 16, 2);
                    setRightKey("", 28, 1);
                    setMessage(Localizer.getString("inet"));
                    addTextItem(Localizer.getString("table_info"), false, 47, 47);
                    // The chip top-up entry appears only when humanIndex is not -1. currency 0 or
                    // 1 chooses its label, both with code 68, and any other mode adds nothing.
                    if (BackEnd.humanIndex != -1) {
                        switch (BackEnd.currency) {
                            case 0:
                                addTextItem(Localizer.getString("add_jm"), false, 68, 29);
                                break;
                            case 1:
                                addTextItem(Localizer.getString("add_chips"), false, 68, 29);
                                break;
                            default:
                                break;
                        }
                    }
                    addTextItem(Localizer.getString("leave_table"), false, 116, 42);
                    addTextItem(Localizer.getString("settings"), false, 37, 15);
                    addTextItem(Localizer.getString("help"), false, 1, 8);
                    addTextItem(Localizer.getString("statistics"), false, 21, 39);
                    addTextItem(Localizer.getString("check_con"), false, 54, 31);
                    break;
                case 11:
                    // One header item is added per waitingList entry, all with the same
                    // description text. drawTable takes the columns from waitingList directly and
                    // uses these items only for the text under the table.
                    computeStakeColumnWidths();
                    setLeftKey("", 16, 2);
                    setRightKey("", 34, 1);
                    setMiddleKeyCode(149);
                    setMessage(Localizer.getString("select_hall"));
                    for (int i = 0; i < BackEnd.waitingList.length; i++) {
                        addHeaderItem(Localizer.getString("wl_descr"), false, 124);
                    }
                    if (BackEnd.waitingList.length == 0) {
                        addHeaderItem("", false, 14);
                    }
                    // goldBalance decides the order of the two pending items. Since drawTable shows
                    // pendingItems[sideSelection], with sideSelection 0 a positive limit puts the jm_sm
                    // text in the header bar and otherwise the chips text.
                    if (BackEnd.goldBalance > 0L) {
                        addPendingItem(Localizer.getString("jm_sm"), false, 152, 44);
                        addPendingItem(Localizer.getString("chipss"), false, 153, 29);
                    } else {
                        addPendingItem(Localizer.getString("chipss"), false, 153, 29);
                        addPendingItem(Localizer.getString("jm_sm"), false, 152, 44);
                    }
                    // For example, tableVisibleRows 5 and cellHeight 12 give pageHeight 60. With 10
                    // items, scrollStep is 5 * 60 / 10 - 1 = 29.
                    pageHeight = tableVisibleRows * buttonBar.cellHeight;
                    scrollStep = (tableVisibleRows * pageHeight / items.size()) - 1;
                    break;
                case 12:
                    computeNetColumnWidths();
                    setLeftKey("", 16, 2);
                    setRightKey("", cursorCol, 1);
                    setMiddleKeyCode(97);
                    setMessage(Localizer.getString("select_table"));
                    for (int i = 0; i < BackEnd.waitingList.length; i++) {
                        addHeaderItem(Localizer.getString("wl_descr"), false, 42);
                    }
                    // With an empty waiting list a placeholder row is added, so items is never
                    // empty here: the scrollStep division below has a non-zero divisor and
                    // drawSeats has an entry at selectedItem 0.
                    if (BackEnd.waitingList.length == 0) {
                        addHeaderItem("", false, 14);
                    }
                    pageHeight = gridVisibleCount * buttonBar.cellHeight;
                    scrollStep = (gridVisibleCount * pageHeight / items.size()) - 1;
                    break;
                // Screens 13 and 14 return early. They skip resetToFirstItem and set the
                // background request and ready flag themselves.
                case 13:
                    buildStatusLines();
                    setShowBackground(true);
                    setRepaintNeeded(true);
                    return;
                case 14:
                    BackEnd.clampBetAmount();
                    buildInfoLines();
                    measureInfoWidth();
                    setShowBackground(true);
                    setRepaintNeeded(true);
                    return;
                // Screen 15 sets its keys and flags, then refreshes the action choices for the
                // current game phase, and still reaches the common tail.
                case 15:
                    setLeftKey("", 49, 0);
                    setRightKey("", 27, 6);
                    setMiddleKeyCode(35);
                    setMessage("");
                    setShowBackground(true);
                    setRepaintNeeded(true);
                    refreshActions(BackEnd.gamePhase);
                    break;
                // Four fixed rows come first (a blank one, new message, new contact, whois), then
                // one row per contact in the order getContactIds returns. The divisor items.size()
                // - 1 is therefore at least 3.
                case 16: {
                    GameClient.bannerIndex = MiscUtils.randomInt(3);
                    setRightKey("", 59, 1);
                    setLeftKey("", 89, 13);
                    setMessage(Localizer.getString("contact_list"));
                    addHeaderItem("", false, 6);
                    addHeaderItem(Localizer.getString("new_msg"), false, 62);
                    addHeaderItem(Localizer.getString("new_contact"), false, 58);
                    addHeaderItem(Localizer.getString("whois"), false, 90);
                    Vector vec = Chats.getContactIds();
                    for (int k = 0; k < vec.size(); k++) {
                        addHeaderItem(Chats.getChat(((Integer) vec.elementAt(k)).intValue()).name, false, 50);
                        ((MenuItem) items.lastElement()).id = ((Integer) vec.elementAt(k)).intValue();
                    }
                    Object obj = null;
                    pageHeight = scrollIndex * buttonBar.cellHeight;
                    scrollStep = (scrollIndex * pageHeight / (items.size() - 1)) - 1;
                    // Screen 16 returns without resetToFirstItem, so it calls updateSelection here
                    // instead.
                    resetMenu();
                    setShowBackground(true);
                    setRepaintNeeded(true);
                    return;
                }
                // Only the middle key is set. Resetting left the side keys at -1 and the header
                // empty.
                case 17:
                    setMiddleKeyCode(35);
                    break;
                case 19:
                    setLeftKey("", 16, 2);
                    setRightKey("", 8, 1);
                    setMessage(Localizer.getString("comm"));
                    addTextItem(Localizer.getString("messages"), false, 49, 40);
                    addTextItem(Localizer.getString("forum"), false, 67, 17);
                    addTextItem(Localizer.getString("recommend"), false, 23, 14);
                    break;
                case 20:
                    setLeftKey("", 16, 2);
                    setRightKey("", 80, 1);
                    setMessage(Localizer.getString("settings"));
                    addTextItem(Localizer.getString("sound"), false, 40, 25);
                    addTextItem(Localizer.getString("vibra"), false, 74, 0);
                    // The light entry is added only when backlightMode is not 0, and its second
                    // code is 26 or 3 depending on isLightOn.
                    if (GameClient.lightingMode != 0) {
                        addTextItem(Localizer.getString("light"), false, 83, SettingsStore.isLightOn() ? 26 : 3);
                    }
                    addTextItem(Localizer.getString("name"), false, 84, 10);
                    addTextItem(Localizer.getString("serverA"), false, 87, 31);
                    break;
                case 21: {
                    setLeftKey("", 16, 2);
                    setRightKey("", 81, 1);
                    setMessage(Localizer.getString("sound"));
                    // Channels 3, 1 and 0 feed the message, move and volume rows. Each row shows
                    // the level name for the stored value after a colon.
                    String messageVolume = SettingsStore.getLevelName(AudioController.getVolume(3));
                    addTextItem(Localizer.getString("message") + ":" + messageVolume, false, 51, 40);
                    String moveVolume = SettingsStore.getLevelName(AudioController.getVolume(1));
                    addTextItem(Localizer.getString("move") + ":" + moveVolume, false, 72, 25);
                    String volume = SettingsStore.getLevelName(AudioController.getVolume(0));
                    addTextItem(Localizer.getString("volume") + ":" + volume, false, 75, 25);
                    break;
                }
                case 22: {
                    setLeftKey("", 16, 2);
                    setRightKey("", 81, 1);
                    setMessage(Localizer.getString("vibra"));
                    // Vibration has only the message (3) and move (1) channels.
                    String messageVibrate = SettingsStore.getLevelName(AudioController.getVibrate(3));
                    addTextItem(Localizer.getString("message") + ":" + messageVibrate, false, 76, 40);
                    String moveVibrate = SettingsStore.getLevelName(AudioController.getVibrate(1));
                    addTextItem(Localizer.getString("move") + ":" + moveVibrate, false, 77, 25);
                    break;
                }
                case 26:
                    rebuildMenu();
                    break;
                // Unknown screen numbers keep the cleared state and still pass through the common
                // tail.
                default:
                    break;
            }
            // Common tail: select the first item, request a background repaint, and mark the
            // screen ready.
            resetToFirstItem();
            setShowBackground(true);
            setRepaintNeeded(true);
        }
    }

    // ==================== VISIBILITY & RENDERING FLAGS ====================

    public static void setRepaintNeeded(boolean value) {
        synchronized (lock) {
            // Shares lock with showScreen, so a flag change waits for any screen build in
            // progress.
            repaintNeeded = value;
        }
    }

    public static void setShowStatus(boolean value) {
        showStatus = value;
    }

    public static void setShowTrail(boolean value) {
        showTrail = value;
    }

    public static void setShowBackground(boolean value) {
        showBackground = value;
    }

    public static void setShowTitle(boolean value) {
        showTitle = value;
    }

    public static void setShowTopLeftSlot(boolean value) {
        showTopLeftSlot = value;
    }

    public static void setShowTopSlot(boolean value) {
        showTopSlot = value;
    }

    public static void setShowTopRightSlot(boolean value) {
        showTopRightSlot = value;
    }

    public static void setShowBottomSlot(boolean value) {
        showBottomSlot = value;
    }

    public static void setShowBottomLeftSlot(boolean value) {
        showBottomLeftSlot = value;
    }

    public static void setShowBottomRightSlot(boolean value) {
        showBottomRightSlot = value;
    }

    /**
     * Turns on all six positional slot flags. Status, title, trail and bottom bar are left
     * unchanged.
     */
    public static void showAllSlots() {
        setShowBottomSlot(true);
        setShowBottomLeftSlot(true);
        setShowBottomRightSlot(true);
        setShowTopSlot(true);
        setShowTopLeftSlot(true);
        setShowTopRightSlot(true);
    }

    public static void setShowBottomBar(boolean value) {
        showBottomBar = value;
    }

    /**
     * Sets visibility for the player slot whose index matches the given one.
     */
    public static void setSlotVisible(int slot, boolean visible) {
        // The else-if chain means only the first field that equals slot is used. For example, if
        // bottomSlot and topLeftSlot both hold 2, only the bottom flag changes. An index matching no
        // field is ignored.
        if (slot == -1) return;
        if (slot == bottomSlot)       setShowBottomSlot(visible);
        else if (slot == bottomLeftSlot) setShowBottomLeftSlot(visible);
        else if (slot == bottomRightSlot)       setShowBottomRightSlot(visible);
        else if (slot == topSlot)  setShowTopSlot(visible);
        else if (slot == topLeftSlot)       setShowTopLeftSlot(visible);
        else if (slot == topRightSlot)       setShowTopRightSlot(visible);
    }

    // ==================== BACKDROP ====================

    private void drawBackdrop(Graphics g) {
        // A loaded image is placed using MiscUtils.halfDifference of the screen and image sizes.
        if (backgroundImage != null) {
            g.setClip(0, 0, 128, 160);
            g.drawImage(backgroundImage,
                    MiscUtils.halfDifference(128, backgroundImage.getWidth()),
                    MiscUtils.halfDifference(160, backgroundImage.getHeight()), Graphics.TOP | Graphics.LEFT);
        } else {
            // Without an image the plain fill is used, and it paints only while showBackground is
            // set.
            drawDefaultBackground(g);
        }
        // The clip is reset so later drawing is not limited by any clip left from before.
        g.setClip(0, 0, 128, 160);
    }

    private static void drawDefaultBackground(Graphics g) {
        // Paints once per request, because showBackground is cleared at the end. Each repaint also
        // re-enables every slot flag, status and title, and sets the ready flag.
        if (showBackground) {
            g.setClip(0, 0, 128, 160);
            // Same fill color as the log panels and the table footer band.
            g.setColor(479073);
            g.fillRect(0, 0, 128, 160);
            setRepaintNeeded(true);
            // Each player index goes through setSlotVisible, and showAllSlots then sets all six
            // slot flags regardless.
            for (int i = 0; i < BackEnd.players.length; i++) {
                setSlotVisible(i, true);
            }
            setShowStatus(true);
            showAllSlots();
            setShowTitle(true);
            setShowBackground(false);
        }
    }

    // ==================== RESET METHODS ====================

    private synchronized void resetAll() {
        // Runs synchronized on this while showScreen already holds lock, so both monitors are held
        // during a screen switch.
        clearLists();
        setRightKey("", -1, -1);
        setLeftKey("", -1, -1);
        setMiddleKeyCode(-1);
        setMessage("");
        pendingLayout = 14;
    }

    /**
     * The layout is recalculated after the lists are emptied. Selection and scroll window return
     * to the top, and lastSelection becomes -1.
     */
    private synchronized void clearLists() {
        items.removeAllElements();
        sideItems.removeAllElements();
        recalculateLayout();
        selectedItem = 0;
        scrollOffset = 0;
        sideScrollOffset = 0;
        nextState = -1;
    }

    public static void setBackgroundImage(Image img) {
        // A null image keeps the current one, but the ready flag is still set.
        if (img != null) backgroundImage = img;
        setRepaintNeeded(true);
    }

    // ==================== HEADER MESSAGE ====================

    private static void setMessage(String s) {
        // The layout is recalculated each time the header text changes, including when resetAll
        // clears it.
        message = s;
        recalculateLayout();
    }

    /**
     * The bar sits buttonBar.cellHeight + 2 pixels above listY, and the text is placed textOffset
     * pixels below the bar's top. An empty message draws nothing, but the clip is still reset.
     */
    private static void drawHeaderMessage(Graphics g) {
        g.setClip(0, 0, 128, 160);
        if (message.length() > 0) {
            buttonBar.setRow(0);
            buttonBar.draw(g,
                    MiscUtils.halfDifference(128, buttonBar.cellWidth),
                    listY - buttonBar.cellHeight - 2);
            if (textFont != null) {
                textFont.drawString(g,
                        MiscUtils.halfDifference(128, textFont.stringWidth(message)),
                        listY - buttonBar.cellHeight - 2 + textOffset, message);
            }
        }
        g.setClip(0, 0, 128, 160);
    }

    /**
     * Draws the bar at the top of the screen at menuX, with the text at y = textOffset.
     */
    private static void drawMessage(Graphics g) {
        if (message.length() > 0) {
            buttonBar.setRow(0);
            buttonBar.draw(g, menuX, 0);
            if (textFont != null) {
                textFont.drawString(g,
                        MiscUtils.halfDifference(128, textFont.stringWidth(message)),
                        textOffset, message);
            }
        }
        g.setClip(0, 0, 128, 160);
    }

    // ==================== MULTILINE TEXT PANELS ====================

    // Draws the last log lines from the bottom of the screen upwards.
    private static void drawMenuLabels(Graphics g) {
        // For example, cell height 4 and blindSprite.cellHeight 10 give topY = 160 - 8 - 1 - 2 - 10 -
        // 2 = 137. Lines step by cell height + 1 = 5 from y 155, so rows at 155, 150, 145 and 140 are
        // drawn, and the loop stops at 135.
        int topY = 160 - 2 * textFont.getCellHeight() - 1 - 2 - blindSprite.cellHeight - 2;
        g.setColor(479073);
        g.fillRect(0, topY, 128, 160 - topY);
        int lineY = 160 - textFont.getCellHeight() - 1;
        int line = logLines.length - 1;
        // The number of lines is set by the space, not by logLines, so logLines needs at least as
        // many entries as rows fit.
        for (; lineY > topY; lineY -= textFont.getCellHeight() + 1) {
            textFont.drawString(g, centerButton.cellWidth + 3, lineY, logLines[line]);
            line--;
        }
        // Continuing the example, the loop ends at lineY 135, so the frame starts at 135 + 3 =
        // 138.
        int boxY = lineY + (textFont.getCellHeight() - 1);
        g.setColor(16777215);
        g.drawRect(centerButton.cellWidth, boxY, wrapWidth - 1, 160 - boxY - 1);
        setShowTitle(false);
    }

    // Draws all log lines in a framed box sized to fit them.
    private static void drawMenuLabelsUp(Graphics g) {
        int startY = 160 - textFont.getCellHeight() - 1;
        int i = logLines.length - 1;
        // The frame grows with the line count. For example, 3 lines with cell height 4 give topY = 155
        // - 15 + 3 = 143.
        int topY = startY - logLines.length * (textFont.getCellHeight() + 1) + textFont.getCellHeight() - 1;
        g.setColor(479073);
        g.fillRect(centerButton.cellWidth, topY, wrapWidth, 160 - topY);
        g.setColor(16777215);
        g.drawRect(centerButton.cellWidth, topY, wrapWidth - 1, 160 - topY - 1);
        // Stops at the first log line or at the top of the screen, whichever comes first.
        for (; startY > 0 && i >= 0; i--, startY -= textFont.getCellHeight() + 1) {
            textFont.drawString(g, centerButton.cellWidth + 3, startY, logLines[i]);
        }
        int textRawY = startY + (textFont.getCellHeight() - 1);
        setShowTitle(false);
    }

    // Draws the last two log lines in a framed box at the bottom.
    private static void drawBottomBar(Graphics g) {
        // For example, logBoxHeight 20 gives topY 141. The frame starts one pixel above that, and
        // the second line is drawn cell height + 1 pixels below the first.
        int topY = 160 - logBoxHeight + 1;
        g.setColor(479073);
        g.fillRect(centerButton.cellWidth + 1, topY - 1 + 1, wrapWidth - 2, 160 - topY - 1);
        g.setColor(16777215);
        g.drawRect(centerButton.cellWidth, topY - 1, wrapWidth - 1, 160 - topY);
        textFont.drawString(g,
                centerButton.cellWidth + 3, topY, logLines[logLines.length - 2]);
        int textRawY = topY + (textFont.getCellHeight() + 1);
        textFont.drawString(g,
                centerButton.cellWidth + 3, textRawY, logLines[logLines.length - 1]);
        setShowTitle(false);
    }

    // ==================== TABLE RENDERING ====================

    // Draws the hall list as a table with a header row, the selected item's
    // text below it and the pending item's text above it.
    private void drawTable(Graphics g) {
        // Rows shown are the smaller of tableVisibleRows and the waiting list length.
        int totalLines = (tableVisibleRows < BackEnd.waitingList.length ? tableVisibleRows : BackEnd.waitingList.length);
        g.setColor(479073);
        // The band below the list is cleared before the selected text is redrawn into it.
        g.fillRect(0, listY + exitButton.cellHeight + 4, 128, footerHeight);
        int tableStartY = 0 + messageHeight;
        int startX = 0;
        buttonPanel.setFrame(0);
        buttonPanel.draw(g, startX, tableStartY);
        // For example, with columnWidths {3,2,2} and 4-pixel cells: column cells start at 4, 20
        // and 32, frame 1 falls at 16, 28 and 40, and frame 2 then overwrites x 40.
        int x = startX + buttonPanel.cellWidth;
        for (int i = 0; i < columnWidths.length; i++) {
            buttonPanel.setFrame(3);
            for (int j = 0; j < columnWidths[i]; j++) {
                buttonPanel.draw(g, x, tableStartY);
                x += buttonPanel.cellWidth;
            }
            buttonPanel.setFrame(1);
            buttonPanel.draw(g, x, tableStartY);
            x += buttonPanel.cellWidth;
        }
        int lastX = x - buttonPanel.cellWidth;
        buttonPanel.setFrame(2);
        buttonPanel.draw(g, lastX, tableStartY);
        int endX = lastX + buttonPanel.cellWidth;
        setTextBuffer(tableHeaders[0]);
        textFont.drawString(g, buttonPanel.cellWidth, tableStartY + textOffset, textBuffer);
        setTextBuffer(tableHeaders[1]);
        // The column 2 title x is cellWidth * (columnWidths[0] + 2). In the example that is 4 * 5
        // = 20, the first cell of column 2.
        textFont.drawString(g, buttonPanel.cellWidth * (columnWidths[0] + 2), tableStartY + textOffset, textBuffer);
        setTextBuffer(tableHeaders[2]);
        textFont.drawString(g, buttonPanel.cellWidth * (columnWidths[0] + columnWidths[1] + 3), tableStartY + textOffset, textBuffer);
        int ry = tableStartY + buttonPanel.cellHeight;
        for (int i1 = 0; i1 < totalLines; i1++) {
            // List index of this row is scrollOffset + i1; for example, scrollOffset 3 and i1 2
            // give entry 5. Only the entry equal to selectedItem gets row 1.
            if (scrollOffset + i1 == selectedItem) {
                buttonPanel.setRow(1);
            } else {
                buttonPanel.setRow(0);
            }
            int rowX = 0;
            buttonPanel.setFrame(0);
            buttonPanel.draw(g, rowX, ry);
            int cx = rowX + buttonPanel.cellWidth;
            for (int j1 = 0; j1 < columnWidths.length; j1++) {
                buttonPanel.setFrame(3);
                for (int cols = 0; cols < columnWidths[j1]; cols++) {
                    buttonPanel.draw(g, cx, ry);
                    cx += buttonPanel.cellWidth;
                }
                buttonPanel.setFrame(1);
                buttonPanel.draw(g, cx, ry);
                cx += buttonPanel.cellWidth;
            }
            int rowLastX = cx - buttonPanel.cellWidth;
            buttonPanel.setFrame(2);
            buttonPanel.draw(g, rowLastX, ry);
            int rowEndX = rowLastX + buttonPanel.cellWidth;
            // Reads waitingList[scrollOffset + i1], so scrollOffset plus the rows shown must stay
            // within the list.
            String column1 = BackEnd.waitingList[i1 + scrollOffset].title;
            textFont.drawString(g, buttonPanel.cellWidth, ry + textOffset, column1);
            String column2 = BackEnd.waitingList[i1 + scrollOffset].details;
            textFont.drawString(g, buttonPanel.cellWidth * (columnWidths[0] + 2), ry + textOffset, column2);
            clearTextBuffer();
            // The third column is the player count, then the waiting count in parentheses, with a
            // star for marked entries. For example, 4, 2 and marked give "4(2*)".
            textBuffer.append(new StringBuffer().append(BackEnd.waitingList[i1 + scrollOffset].count)
                    .append("(").append(BackEnd.waitingList[i1 + scrollOffset].mode).toString());
            if (BackEnd.waitingList[i1 + scrollOffset].locked) {
                textBuffer.append("*");
            }
            textBuffer.append(")");
            textFont.drawString(g, buttonPanel.cellWidth * (columnWidths[0] + columnWidths[1] + 3), ry + textOffset, textBuffer);
            ry += buttonPanel.cellHeight;
        }
        // The selected item's description is centered under the table.
        setTextBuffer(((MenuItem) items.elementAt(selectedItem)).text);
        g.setClip(0, 0, 128, 160);
        textFont.drawString(g,
                MiscUtils.halfDifference(128, textFont.stringWidth(textBuffer)),
                listY + exitButton.cellHeight + 4, textBuffer);
        buttonPanel.setRow(0);
        // The scroll bar appears only when there are more items than visible rows.
        if (items.size() > tableVisibleRows) {
            drawScrollBar(g);
        }
        // The header bar is drawn where drawHeaderMessage places it, but with the current
        // pendingItems text instead of message.
        buttonBar.setRow(0);
        buttonBar.draw(g, MiscUtils.halfDifference(128, buttonBar.cellWidth), listY - buttonBar.cellHeight - 2);
        setTextBuffer(((MenuItem) sideItems.elementAt(sideSelection)).text);
        textFont.drawString(g,
                MiscUtils.halfDifference(128, textFont.stringWidth(textBuffer)),
                listY - buttonBar.cellHeight - 2 + textOffset, textBuffer);
    }

    // Draws the table list with a header row and the selected item's text below it.
    private void drawSeats(Graphics g) {
        // Same grid as drawTable, but it shows up to gridVisibleCount rows, uses netHeaders, and
        // draws no footer band or header bar.
        int totalLines = (gridVisibleCount < BackEnd.waitingList.length ? gridVisibleCount : BackEnd.waitingList.length);
        int tableStartY = 0 + messageHeight;
        int startX = 0;
        buttonPanel.setFrame(0);
        buttonPanel.draw(g, startX, tableStartY);
        int x = startX + buttonPanel.cellWidth;
        for (int i = 0; i < columnWidths.length; i++) {
            buttonPanel.setFrame(3);
            for (int j = 0; j < columnWidths[i]; j++) {
                buttonPanel.draw(g, x, tableStartY);
                x += buttonPanel.cellWidth;
            }
            buttonPanel.setFrame(1);
            buttonPanel.draw(g, x, tableStartY);
            x += buttonPanel.cellWidth;
        }
        int lastX = x - buttonPanel.cellWidth;
        buttonPanel.setFrame(2);
        buttonPanel.draw(g, lastX, tableStartY);
        int endX = lastX + buttonPanel.cellWidth;
        setTextBuffer(netHeaders[0]);
        textFont.drawString(g, buttonPanel.cellWidth, tableStartY + textOffset, textBuffer);
        setTextBuffer(netHeaders[1]);
        textFont.drawString(g, buttonPanel.cellWidth * (columnWidths[0] + 2), tableStartY + textOffset, textBuffer);
        setTextBuffer(netHeaders[2]);
        textFont.drawString(g, buttonPanel.cellWidth * (columnWidths[0] + columnWidths[1] + 3), tableStartY + textOffset, textBuffer);
        int ry = tableStartY + buttonPanel.cellHeight;
        for (int i1 = 0; i1 < totalLines; i1++) {
            if (scrollOffset + i1 == selectedItem) {
                buttonPanel.setRow(1);
            } else {
                buttonPanel.setRow(0);
            }
            int rowX = 0;
            buttonPanel.setFrame(0);
            buttonPanel.draw(g, rowX, ry);
            int cx = rowX + buttonPanel.cellWidth;
            for (int j1 = 0; j1 < columnWidths.length; j1++) {
                buttonPanel.setFrame(3);
                for (int cols = 0; cols < columnWidths[j1]; cols++) {
                    buttonPanel.draw(g, cx, ry);
                    cx += buttonPanel.cellWidth;
                }
                buttonPanel.setFrame(1);
                buttonPanel.draw(g, cx, ry);
                cx += buttonPanel.cellWidth;
            }
            int rowLastX = cx - buttonPanel.cellWidth;
            buttonPanel.setFrame(2);
            buttonPanel.draw(g, rowLastX, ry);
            int rowEndX = rowLastX + buttonPanel.cellWidth;
            setTextBuffer(BackEnd.waitingList[i1 + scrollOffset].title);
            textFont.drawString(g, buttonPanel.cellWidth, ry + textOffset, textBuffer);
            setTextBuffer(BackEnd.waitingList[i1 + scrollOffset].details);
            textFont.drawString(g, buttonPanel.cellWidth * (columnWidths[0] + 2), ry + textOffset, textBuffer);
            clearTextBuffer();
            // The third column reads players/maximum(waiting), with a star when markIndex is not
            // -1. For example, 3, 6 and 1 unmarked give "3/6(1)".
            textBuffer.append(new StringBuffer().append(BackEnd.waitingList[i1 + scrollOffset].count)
                    .append("/").append(BackEnd.waitingList[i1 + scrollOffset].seats)
                    .append("(").append(BackEnd.waitingList[i1 + scrollOffset].mode).toString());
            if (BackEnd.waitingList[i1 + scrollOffset].queueIndex != -1) {
                textBuffer.append("*");
            }
            textBuffer.append(")");
            textFont.drawString(g, buttonPanel.cellWidth * (columnWidths[0] + columnWidths[1] + 3), ry + textOffset, textBuffer);
            ry += buttonPanel.cellHeight;
        }
        // The selected item's text goes below the list. On screen 12 with an empty waiting list
        // this is the placeholder row.
        setTextBuffer(((MenuItem) items.elementAt(selectedItem)).text);
        g.setClip(0, 0, 128, 160);
        textFont.drawString(g,
                MiscUtils.halfDifference(128, textFont.stringWidth(textBuffer)),
                listY + exitButton.cellHeight + 4, textBuffer);
        buttonPanel.setRow(0);
        if (items.size() > gridVisibleCount) {
            drawScrollBar(g);
        }
    }


    public static String titleText = "";
    public static int activeIndex;

    public static int tickX;

    /**
     * Card width. Seat cards step by cardWidth + 2 and community cards by cardWidth + 3.
     */
    private static int cardWidth;

    /**
     * Draws a vertical list. A bullet header row comes first, then one row per item starting at
     * index scrollOffset + 1. Rows stop at bottomY or once count passes maxIndex =
     * min(scrollIndex, size - 1). Example: 6 items, scrollIndex 3, scrollOffset 0: items 1 to 3
     * are drawn (if they fit), and since 5 > 3 the scroll bar follows. Item 0 is never drawn as a
     * text row.
     */
    private void paintEntries(Graphics g) {
        int maxIndex = 0;
        if (scrollIndex < items.size() - 1) {
            maxIndex = scrollIndex;
        } else {
            maxIndex = items.size() - 1;
        }

        int startingY = 0;

        g.setClip(0, 0, 128, 160);

        // The bullet row uses the skin's row. Row 0 is drawn over it when the header itself is the
        // choice.
        bulletSprite.setRow(GameClient.bannerIndex + 1);
        bulletSprite.draw(g, 0, startingY);
        if (selectedItem == 0) {
            bulletSprite.setRow(0);
            bulletSprite.draw(g, 0, startingY);
        }
        int curY = startingY + bulletSprite.cellHeight;

        int count = 1; // skip header
        while ((curY < bottomY) && (count <= maxIndex)) {
            String msg = ((MenuItem) (items.elementAt(count + scrollOffset))).text;
            // The row sprite switches to row 5 when this item's absolute index equals
            // selectedItem.
            if ((scrollOffset + (count)) == (selectedItem)) {
                // highlighted element
                buttonBar.setRow(5);
            } else {
                buttonBar.setRow(4);
            }
            buttonBar.draw(g, 0, curY);
            textFont.drawString(g, 4, curY + textOffset, msg);

            // seat state marker
            Chats.Contact contact = Chats.findChat(msg);
            if (contact != null) {
                switch (contact.contactState) {
                    case 0:
                        centerButton.setFrame(11);
                        break;
                    case 1:
                        centerButton.setFrame(10);
                        break;
                    case 2:
                        centerButton.setFrame(10);
                        break;
                    default:
                        centerButton.setFrame(11);
                        break;
                }
                centerButton.draw(g, 91 + centerButton.cellWidth, curY + 2);

                // draw over top if own seat
                if (Chats.unreadIds.contains(new Integer(Chats.indexOfName(msg)))) {
                    centerButton.setFrame(0);
                    centerButton.draw(g, 91, curY + 2);
                }
            }
            curY = curY + buttonBar.cellHeight;
            count++;
        }

        // more items after the visible ones
        if ((items.size() - 1) > scrollIndex) {
            drawScrollBar(g);
        }
    } // paint


    /**
     * Later draws cover earlier ones, so the order is fixed: background, title, pot and community
     * cards, seats, timer, hints, bottom bar. Each seat painted here has its dirty flag cleared
     * with setSlotDirty(..., false).
     */
    private synchronized void paintAll(Graphics g) {
        g.setClip(0, 0, 128, 160);

        if (showBackground) { drawDefaultBackground(g); }

        // The title bar needs a valid humanIndex. paintHints runs only when humanIndex is -1, so
        // title and hints never draw in the same pass.
        if (showTitle && (BackEnd.humanIndex != -1)) { drawBottomBar(g); }

        if (showStatus) { paintStatus(g); }

        if (showTopLeftSlot && topLeftSlot != -1) {
            paintTopSlot(g, topLeftSlot);
            setSlotVisible(topLeftSlot, false);
        }

        if (showTopRightSlot && topRightSlot != -1) {
            paintTopSlot(g, topRightSlot);
            setSlotVisible(topRightSlot, false);
        }

        if (showTopSlot && topSlot != -1) {
            paintTopSlot(g, topSlot);
            setSlotVisible(topSlot, false);
        }

        if (showBottomLeftSlot && bottomLeftSlot != -1) {
            paintBottomSlot(g, bottomLeftSlot);
            setSlotVisible(bottomLeftSlot, false);
        }

        if (showBottomRightSlot && bottomRightSlot != -1) {
            paintBottomSlot(g, bottomRightSlot);
            setSlotVisible(bottomRightSlot, false);
        }

        if (showBottomSlot && bottomSlot != -1) {
            paintBottomSlot(g, bottomSlot);
            setSlotVisible(bottomSlot, false);
        }

        // The turn timer needs currentIndex to be a valid player index and the phase to be one of
        // the listed values. Every other phase draws no timer.
        if (showTrail && (BackEnd.currentIndex >= 0) && (BackEnd.currentIndex < BackEnd.players.length)) {
            switch (BackEnd.gamePhase) {
                case 1:
                case 2:
                case 5:
                case 7:
                case 9:
                case 14:
                case 24:
                    drawTurnTimer(g);
                    break;

                default:
                    break;
            }
        }

        if (BackEnd.humanIndex == -1) {
            paintHints(g);
        }

        // Fills a centerButton-sized cell in the bottom-left corner, then clears showBottomBar so
        // the fill happens once until the flag is set again.
        if (showBottomBar) {
            g.setClip(0, 160 - centerButton.cellHeight, centerButton.cellWidth, centerButton.cellHeight);
            g.setColor(479073);
            g.fillRect(0, 160 - centerButton.cellHeight, centerButton.cellWidth, centerButton.cellHeight);
            g.setClip(0, 0, 128, 160);
            setShowBottomBar(false);
        }

        // erase clip in case it was changed directly
        g.setClip(0, 0, 128, 160);

    } // paintAll

    /**
     * Draws a top-row seat inside a 42-pixel block, from the top down: header sprite and name,
     * money, the card row, the word label, the bet and the dealer button. Its x depends on which
     * top position holds i. A seat index that matches none of them stays at x 0.
     */
    private void paintTopSlot(Graphics g, int i) {
        int curX = 0;
        setTextBuffer(BackEnd.players[i].name);
        int messageWidth = headerFont.stringWidth(textBuffer);
        int textShift = MiscUtils.halfDifference(42, messageWidth);
        if (i == topSlot) {
            curX = MiscUtils.halfDifference(128, 42);
        } else if (i == topLeftSlot) {
            curX = 0;
            // right-align the name
            textShift = 41 - messageWidth;
        } else if (i == topRightSlot) {
            curX = 86;
            textShift = 0;
        }

        // Only screenMode 2 keeps the per-position text shift (right-aligned for topLeftSlot, left for
        // topRightSlot). Every other mode centres the name in every position.
        switch (GameClient.gameMode) {
            case 2:
                break;
            default:
                textShift = MiscUtils.halfDifference(42, messageWidth);
                break;
        }

        // A selected seat draws its face-down cards split by GameClient.slideOffset.
        boolean isSelected = (GameClient.selectedSeat == i);

        int curY = 0;

        // Clipping to the header band before the background fill and bgSprite redraw refreshes
        // only that band behind the name.
        g.setClip(curX, curY, 42, headerHeight);
        g.setColor(479073);
        g.fillRect(curX, curY, 42, headerHeight);
        bgSprite.draw(g, 0, bodyOffsetY);

        if (debugOutline) {
            g.setColor(255);
            g.fillRect(curX, curY, 42, headerHeight);
        }

        // The clip is reset so the header sprite and text are not cut off by the band clip.
        g.setClip(0, 0, 128, 160);

        downButton.setRow(0);
        downButton.draw(g, curX, curY);
        headerFont.drawString(g, curX + textShift, curY + downTextOffsetY, textBuffer);

        // player money
        clearTextBuffer();
        // The money is formatted before curY moves past the header, but it is drawn only when
        // nonzero. Its line still takes up height either way.
        TextUtil.writeNumber(textBuffer, 0, (int) BackEnd.players[i].stack, false, 1);
        curY = curY + downButton.cellHeight + 0;
        if (BackEnd.players[i].stack != 0L) {
            textFont.drawString(g, curX + MiscUtils.halfDifference(42, textFont.stringWidth(textBuffer)), curY, textBuffer);
        }
        curY = curY + textFont.getCellHeight() + 0;

        // dim the cards that are not in the sole winner's hand
        boolean winnerKnown = false;
        int winner = -1;
        if ((BackEnd.gamePhase == 18) && (gameClient.table.allCardsShown())) {
            winner = BackEnd.findSoleWinner();
            if ((winner >= 0) && (winner < (BackEnd.players.length))) {
                winnerKnown = true;
            }
        }

        if (BackEnd.players[i].cards.size() > 0) {
            // Cards are centred in a 44-pixel span, with card j at startX + curX + j * (cardWidth
            // + 2). With cardWidth 10, card 2 sits 24 pixels after startX + curX.
            int startX = MiscUtils.halfDifference(44, BackEnd.players[i].cards.size() * (cardWidth + 2));
            for (int j = 0; j < BackEnd.players[i].cards.size(); j++) {
                // Cards are face-down unless the player is revealed or the seat is the local
                // human's.
                if ((BackEnd.players[i].revealed == false) && (BackEnd.humanIndex != i)) {
                    // face-down cards
                    dialogPanel.setFrame(dotFrame);
                    if (isSelected) {
                        // Two clipped draws shifted by plus and minus slideOffset split the card,
                        // giving the sliding look of the selected seat.
                        g.setClip(startX + curX + GameClient.slideOffset + j * (cardWidth + 2), curY, halfCardWidth - GameClient.slideOffset, dialogPanel.cellHeight);
                        dialogPanel.draw(g, startX + curX + GameClient.slideOffset + j * (cardWidth + 2), curY);
                        g.setClip(startX + curX + cardWidth - halfCardWidth - cardWidthRemainder + j * (cardWidth + 2), curY, halfCardWidth - GameClient.slideOffset + cardWidthRemainder, dialogPanel.cellHeight);
                        dialogPanel.draw(g, startX + curX + j * (cardWidth + 2) - GameClient.slideOffset, curY);
                        g.setClip(0, 0, 128, 160);
                    } else {
                        dialogPanel.draw(g, startX + curX + j * (cardWidth + 2), curY);
                    }
                } else {
                    boolean useDim = false;
                    if (winnerKnown) {
                        if ((winner != i) || (BackEnd.players[i].cardIndices.contains(new Integer(j)) == false)) {
                            useDim = true;
                        }
                    }
                    drawCard(((IntPair) (BackEnd.players[i].cards.elementAt(j))).x, ((IntPair) (BackEnd.players[i].cards.elementAt(j))).y, useDim, isSelected, startX + curX + j * (cardWidth + 2), curY, g);
                }
                // The debug outline mode draws each card again without dimming on top of the first
                // draw.
                if (debugOutline) {
                    drawCard(((IntPair) (BackEnd.players[i].cards.elementAt(j))).x, ((IntPair) (BackEnd.players[i].cards.elementAt(j))).y, false, isSelected, startX + curX + j * (cardWidth + 2), curY, g);
                }
            }
        }

        // Status 5 always shows the "wordsbig7" label. Otherwise the player's wordIndex label is
        // shown, except while it is this seat's turn. The label sits bottom-aligned in a band of
        // cardSprite height.
        if (BackEnd.players[i].playMode == 5) {
            setTextBuffer(Localizer.getString("wordsbig7"));
            bonusSprite.draw(g, curX + MiscUtils.halfDifference(42, bonusSprite.cellWidth), curY + cardSprite.cellHeight - bonusSprite.cellHeight - MiscUtils.halfDifference(cardSprite.cellHeight, bonusSprite.cellHeight));
            textFont.drawString(g, (curX + 42 - textFont.stringWidth(textBuffer) - MiscUtils.halfDifference(42, textFont.stringWidth(textBuffer))), curY + cardSprite.cellHeight - textFont.getCellHeight() - MiscUtils.halfDifference(cardSprite.cellHeight, textFont.getCellHeight()), textBuffer);
        } else if ((BackEnd.players[i].lastWord != -1) && (BackEnd.currentIndex != i)) {
            setTextBuffer(Localizer.getString("wordsbig" + BackEnd.players[i].lastWord));
            switch (BackEnd.players[i].lastWord) {
                case -1:
                    break;
                default:
                    bonusSprite.draw(g, curX + MiscUtils.halfDifference(42, bonusSprite.cellWidth), curY + cardSprite.cellHeight - bonusSprite.cellHeight - MiscUtils.halfDifference(cardSprite.cellHeight, bonusSprite.cellHeight));
                    textFont.drawString(g, (curX + 42 - textFont.stringWidth(textBuffer) - MiscUtils.halfDifference(42, textFont.stringWidth(textBuffer))), curY + cardSprite.cellHeight - textFont.getCellHeight() - MiscUtils.halfDifference(cardSprite.cellHeight, textFont.getCellHeight()), textBuffer);
                    break;
            } // message type
        }

        curY = curY + cardSprite.cellHeight;
        curY = curY + 0;

        // current bet
        if (BackEnd.players[i].bet > 0L) {
            clearTextBuffer();
            TextUtil.writeNumber(textBuffer, 0, (int) BackEnd.players[i].bet, false, 1);
            textFont.drawString(g, curX + MiscUtils.halfDifference(42, textFont.stringWidth(textBuffer)), curY, textBuffer);
        }

        // dealer button
        if (BackEnd.dealerIndex == i) {
            backButton.draw(g, curX + 42 - backButton.cellWidth, curY + iconOffsetY);
        }

    } // single player

    // markers for empty seats
    private void paintHints(Graphics g) {

        int halfSpace = MiscUtils.halfDifference(42, exitButton.cellWidth);
        // Matches paintBottomSlot's card row (its block top plus one cell height), then bottom-aligns
        // the icon in a band of cardSprite height.
        int startY = 160 - 2 * textFont.getCellHeight() - 1 - 2 - blindSprite.cellHeight - 2 - headerHeight + textFont.getCellHeight() + 0 + cardSprite.cellHeight - exitButton.cellHeight;
        if ((bottomLeftSlot >= 0) && (bottomLeftSlot < BackEnd.players.length) && (BackEnd.players[bottomLeftSlot].name.equals(""))) {
            int curX = 0;
            exitButton.setFrameIndex(34);
            exitButton.draw(g, curX + halfSpace, startY);
        }

        if ((bottomRightSlot >= 0) && (bottomRightSlot < BackEnd.players.length) && (BackEnd.players[bottomRightSlot].name.equals(""))) {
            int curX = 86;
            exitButton.setFrameIndex(38);
            exitButton.draw(g, curX + halfSpace, startY);
        }

        if ((bottomSlot >= 0) && (bottomSlot < BackEnd.players.length) && (BackEnd.players[bottomSlot].name.equals(""))) {
            int curX = MiscUtils.halfDifference(128, 42);
            exitButton.setFrameIndex(33);
            exitButton.draw(g, curX + halfSpace, startY);
        }


        // Matches paintTopSlot's card row, which starts below the header sprite and the money line.
        startY = downButton.cellHeight + 0 + textFont.getCellHeight() + 0;
        if ((topSlot >= 0) && (topSlot < BackEnd.players.length) && (BackEnd.players[topSlot].name.equals(""))) {
            int curX = MiscUtils.halfDifference(128, 42);
            exitButton.setFrameIndex(36);
            exitButton.draw(g, curX + halfSpace, startY);
        }

        if ((topLeftSlot >= 0) && (topLeftSlot < BackEnd.players.length) && (BackEnd.players[topLeftSlot].name.equals(""))) {
            int curX = 0;
            exitButton.setFrameIndex(35);
            exitButton.draw(g, curX + halfSpace, startY);
        }

        if ((topRightSlot >= 0) && (topRightSlot < BackEnd.players.length) && (BackEnd.players[topRightSlot].name.equals(""))) {
            int curX = 86;
            exitButton.setFrameIndex(37);
            exitButton.draw(g, curX + halfSpace, startY);
        }
    }

    /**
     * While the menu is shown, frame 0 is drawn one cell in from the bottom-left corner, where
     * paintSoftKeys hides its left frame-0 icon.
     */
    private void paintBadge(Graphics g) {
        if (GameClient.messageUnread) {
            centerButton.setFrame(0);
            centerButton.draw(g, centerButton.cellWidth, 160 - centerButton.cellHeight);
        }
    }

    // mirror of paintTopSlot for the bottom row, drawn from the top down
    private void paintBottomSlot(Graphics g, int i) {
        // Centred by default, so an index that matches no bottom position is drawn in the middle.
        int curX = MiscUtils.halfDifference(128, 42);
        if (i == bottomSlot) {
            curX = MiscUtils.halfDifference(128, 42);
        } else if (i == bottomLeftSlot) {
            curX = 0;
        } else if (i == bottomRightSlot) {
            curX = 86;
        }

        boolean isSelected = (GameClient.selectedSeat == i);

        // The block top leaves room for header, option box, money and padding. Example:
        // headerHeight 20, blindSprite height 12, cell height 8 gives 160 - 20 - 12 - 2 - 16 - 1 - 2 =
        // 107, with cards starting at 115.
        int curY = 160 - headerHeight - blindSprite.cellHeight - 2 - 2 * textFont.getCellHeight() - 1 - 2;
        // Keeps the block top for the dealer button and bet, which are drawn before curY moves on.
        int right = curY;

        g.setClip(curX, curY, 42, headerHeight);
        g.setColor(479073);
        g.fillRect(curX, curY, 42, headerHeight);
        bgSprite.draw(g, 0, bodyOffsetY);

        if (debugOutline) {
            g.setColor(255);
            g.fillRect(curX, curY, 42, headerHeight);
        }

        g.setClip(0, 0, 128, 160);

        // dealer button
        if (BackEnd.dealerIndex == i) {
            backButton.draw(g, curX + 42 - backButton.cellWidth, right + iconOffsetY);
        }

        // current bet
        if (BackEnd.players[i].bet > 0L) {
            clearTextBuffer();
            TextUtil.writeNumber(textBuffer, 0, (int) BackEnd.players[i].bet, false, 1);
            textFont.drawString(g, curX + MiscUtils.halfDifference(42, textFont.stringWidth(textBuffer)), right, textBuffer);
        }

        curY = right + textFont.getCellHeight() + 0;

        // dim the cards that are not in the sole winner's hand
        boolean winnerKnown = false;
        int winner = -1;
        if ((BackEnd.gamePhase == 18) && (gameClient.table.allCardsShown())) {
            winner = BackEnd.findSoleWinner();
            if ((winner >= 0) && (winner < (BackEnd.players.length))) {
                winnerKnown = true;
            }
        }

        if (BackEnd.players[i].cards.size() > 0) {
            int startX = MiscUtils.halfDifference(44, BackEnd.players[i].cards.size() * (cardWidth + 2));

            for (int j = 0; j < BackEnd.players[i].cards.size(); j++) {
                if ((BackEnd.players[i].revealed == false) && (BackEnd.humanIndex != i)) {
                    // face-down cards
                    dialogPanel.setFrame(dotFrame);
                    if (isSelected) {
                        g.setClip(startX + curX + GameClient.slideOffset + j * (cardWidth + 2), curY, halfCardWidth - GameClient.slideOffset, dialogPanel.cellHeight);
                        dialogPanel.draw(g, startX + curX + GameClient.slideOffset + j * (cardWidth + 2), curY);
                        g.setClip(startX + curX + cardWidth - halfCardWidth - cardWidthRemainder + j * (cardWidth + 2), curY, halfCardWidth - GameClient.slideOffset + cardWidthRemainder, dialogPanel.cellHeight);
                        dialogPanel.draw(g, startX + curX + j * (cardWidth + 2) - GameClient.slideOffset, curY);
                        // This variant resets the clip right after the split draw, so later seat
                        // parts are not clipped.
                        g.setClip(0, 0, 128, 160);
                    } else {
                        dialogPanel.draw(g, startX + curX + j * (cardWidth + 2), curY);
                    }
                } else {
                    boolean useDim = false;
                    if (winnerKnown) {
                        if ((winner != i) || (BackEnd.players[i].cardIndices.contains(new Integer(j)) == false)) {
                            useDim = true;
                        }
                    }
                    drawCard(((IntPair) (BackEnd.players[i].cards.elementAt(j))).x, ((IntPair) (BackEnd.players[i].cards.elementAt(j))).y, useDim, isSelected, startX + curX + j * (cardWidth + 2), curY, g);
                }

                if (debugOutline) {
                    drawCard(((IntPair) (BackEnd.players[i].cards.elementAt(j))).x, ((IntPair) (BackEnd.players[i].cards.elementAt(j))).y, false, isSelected, startX + curX + GameClient.slideOffset + j * (cardWidth + 2), curY, g);
                }
            }
        }

        // The word label shows when wordIndex is set and it is not this seat's turn. On the
        // human's own seat it also needs an empty hand, so it stays hidden while that player holds
        // cards.
        boolean tempVisible = false;
        if (BackEnd.players[i].lastWord != -1) {
            if (BackEnd.currentIndex != i) {
                if (i == BackEnd.humanIndex) {
                    if (BackEnd.players[i].cards.size() == 0) {
                        tempVisible = true;
                    }
                } else {
                    tempVisible = true;
                }
            }
        }

        // Here the label is vertically centred on the card band rather than bottom-aligned under
        // it.
        if (BackEnd.players[i].playMode == 5) {
            setTextBuffer(Localizer.getString("wordsbig7"));
            bonusSprite.draw(g, curX + MiscUtils.halfDifference(42, bonusSprite.cellWidth), curY + MiscUtils.halfDifference(cardSprite.cellHeight, bonusSprite.cellHeight));
            textFont.drawString(g, (curX + 42 - textFont.stringWidth(textBuffer) - MiscUtils.halfDifference(42, textFont.stringWidth(textBuffer))), curY + MiscUtils.halfDifference(cardSprite.cellHeight, textFont.getCellHeight()), textBuffer);
        } else if (tempVisible) {
            switch (BackEnd.players[i].lastWord) {
                case -1:
                    break;
                default:
                    setTextBuffer(Localizer.getString("wordsbig" + BackEnd.players[i].lastWord));
                    bonusSprite.draw(g, curX + MiscUtils.halfDifference(42, bonusSprite.cellWidth), curY + MiscUtils.halfDifference(cardSprite.cellHeight, bonusSprite.cellHeight));
                    textFont.drawString(g, (curX + 42 - textFont.stringWidth(textBuffer) - MiscUtils.halfDifference(42, textFont.stringWidth(textBuffer))), curY + MiscUtils.halfDifference(cardSprite.cellHeight, textFont.getCellHeight()), textBuffer);
                    break;
            }
        }

        // player money
        clearTextBuffer();
        TextUtil.writeNumber(textBuffer, 0, (int) BackEnd.players[i].stack, false, 1);
        // Money is drawn below the card band, followed by the header sprite and the centred name
        // at the bottom of the block.
        curY = curY + cardSprite.cellHeight + 0;
        if (BackEnd.players[i].stack != 0L) {
            textFont.drawString(g, curX + MiscUtils.halfDifference(42, textFont.stringWidth(textBuffer)), curY, textBuffer);
        }
        curY = curY + textFont.getCellHeight() + 0;

        downButton.setRow(0);
        downButton.draw(g, curX, curY);
        curY = curY + downTextOffsetY;

        setTextBuffer(BackEnd.players[i].name);
        headerFont.drawString(g, (curX + MiscUtils.halfDifference(42, headerFont.stringWidth(textBuffer))), curY, textBuffer);

    } // right slot

    /**
     * Fills the middle area between the two header bands, which has height 160 - 2 * headerHeight
     * - both bottom paddings. It draws the pot icon with its amount on the left and the community
     * cards in a row from listStartX, both vertically centred. It then calls updateStatus and
     * clears showStatus so the area repaints only on request.
     */
    private void paintStatus(Graphics g) {
        int paintNameWidth = 128;
        int paintNameHeight = 160 - 2 * headerHeight - logBoxHeight - bottomPadding;
        g.setClip(0, 0, 128, 160);
        bgSprite.draw(g, 0, bodyOffsetY);
        if (debugOutline) {
            g.setColor(16711680);
            g.fillRect(0, headerHeight, paintNameWidth, paintNameHeight);
        }

        int paintNameX = 0;

        long totalPot = BackEnd.totalPotStash();
        int ypos = headerHeight + MiscUtils.halfDifference(paintNameHeight, timeSprite.cellHeight + textFont.getCellHeight());
        // Nothing is drawn for the pot when the total is zero or negative.
        if (totalPot > 0L) {
            timeSprite.draw(g, paintNameX, ypos);
            clearTextBuffer();
            TextUtil.writeNumber(textBuffer, 0, (int) totalPot, false, 1);
            int range = 0;
            // The amount is centred under the icon only when it fits within the icon width; a
            // wider amount starts at the icon's left edge. Example: icon 20 wide, text 14 wide
            // gives an offset of 3.
            if (textFont.stringWidth(textBuffer.toString()) <= timeSprite.cellWidth) {
                // center the amount under the icon
                range += (timeSprite.cellWidth - textFont.stringWidth(textBuffer.toString())) >>> 1;
            }
            ypos += timeSprite.cellHeight;
            textFont.drawString(g, paintNameX + range, ypos, textBuffer);
        }


        // dim the community cards that are not in the sole winner's hand
        boolean winnerKnown = false;
        int winner = -1;
        if ((BackEnd.gamePhase == 18) && (gameClient.table.allCardsShown())) {
            winner = BackEnd.findSoleWinner();
            if ((winner >= 0) && (winner < (BackEnd.players.length))) {
                winnerKnown = true;
            }
        }

        ypos = headerHeight + MiscUtils.halfDifference(paintNameHeight, cardSprite.cellHeight);
        for (int i = 0; i < BackEnd.communityCards.size(); i++) {
            boolean useDim = false;
            if (winnerKnown) {
                // A community card is dimmed unless its index is in the winner's winningCommunity.
                if (BackEnd.players[winner].resultIndices.contains(new Integer(i)) == false) {
                    useDim = true;
                }
            }
            drawCard(((IntPair) (BackEnd.communityCards.elementAt(i))).x, ((IntPair) (BackEnd.communityCards.elementAt(i))).y, useDim, false, listStartX + i * (cardWidth + 3), ypos, g);
        }

        updateStatus();
        setShowStatus(false);
    }

    /**
     * Draws a centred row of up to visibleCount icons for items frameStart onward, gap 5. Example:
     * 4 icons of width 20 take 4 * 20 + 3 * 5 = 95 pixels. The band from listY - 2 down to the
     * bottom is cleared first. Frame 32 outlines the icon whose absolute index is selected, and that
     * item's text is the caption under the row.
     */
    private void paintTray(Graphics g, Vector trayItems, int frameStart, int selected) {
        int displayCount = visibleCount;
        if (visibleCount < trayItems.size()) {
            displayCount = visibleCount;
        } else {
            displayCount = trayItems.size();
        }

        int curSpaceWidth = displayCount * exitButton.cellWidth + (displayCount - 1) * 5;
        int startingX = MiscUtils.halfDifference(128, curSpaceWidth);
        int startClipY = listY;

        int curWidth = 128;
        int curHeight = 160 - startClipY;

        g.setColor(479073);
        g.fillRect(0, listY - 2, curWidth, curHeight + 2);

        for (int i = 0; i < displayCount; i++) {
            int tempIndex = i + frameStart;
            String caption = ((MenuItem) trayItems.elementAt(selected)).text;

            if ((tempIndex >= 0) && (tempIndex < trayItems.size())) {
                int tempFrame = ((MenuItem) trayItems.elementAt(tempIndex)).param;
                // Icon frames outside the sheet's cell count are skipped, so an item with
                // iconFrame -1 leaves an empty spot.
                if ((tempFrame >= 0) && (tempFrame < exitButton.columns * exitButton.rows)) {
                    exitButton.setFrameIndex(tempFrame);
                    exitButton.draw(g, startingX + i * (exitButton.cellWidth + 5), startClipY);
                }
            }

            if (tempIndex == selected) {
                exitButton.setFrameIndex(32); // selection box drawn last
                exitButton.draw(g, startingX + i * (exitButton.cellWidth + 5), startClipY);
            }
            g.setClip(0, 0, 128, 160);
            // caption of the selected item, centered
            textFont.drawString(g, MiscUtils.halfDifference(128, textFont.stringWidth(caption)), startClipY + exitButton.cellHeight + 4, caption);
        }
    } // paint tray


    /**
     * Draws up to three option boxes for items scrollOffset onward, centred with 1-pixel gaps.
     * Example: 3 boxes 30 wide take 92 pixels. A box shows its 1-based number and label. When the
     * item has an amount, the label moves up and the amount goes one cell height below it, so both
     * lines are centred in the box.
     */
    private void paintPages(Graphics g) {

        int count = (3 < items.size()) ? (3) : items.size();
        int currentY = 160 - bottomPadding - logBoxHeight;
        int rowLeft = MiscUtils.halfDifference(128, count * blindSprite.cellWidth + (count - 1) * 1);

        g.setClip(0, 0, 128, 160);
        if (debugOutline) {
            g.setColor(16711680);
        } else {
            g.setColor(479073);
        }
        g.fillRect(0, currentY, 128, bottomPadding);
        g.setColor(479073);

        int activeY = 0;
        for (int i = 0; i < count; i++) {
            int j = i + scrollOffset;
            if ((j >= 0) && (j < items.size())) {
                // negative ids are skipped
                if (((MenuItem) (items.elementAt(j))).code >= 0) {
                    blindSprite.setRow(0);
                    blindSprite.draw(g, rowLeft + i * (blindSprite.cellWidth + 1), currentY + activeY + 1);
                    int labelOffsetY; // vertical offset of the text in the icon
                    if (((MenuItem) (items.elementAt(j))).time > 0L) {
                        labelOffsetY = MiscUtils.halfDifference(blindSprite.cellHeight, 0 + 2 * textFont.getCellHeight());
                        clearTextBuffer();
                        TextUtil.writeNumber(textBuffer, 0, (int) ((MenuItem) (items.elementAt(j))).time, false, 1);
                        textFont.drawString(g, rowLeft + i * (blindSprite.cellWidth + 1) + MiscUtils.halfDifference(blindSprite.cellWidth, textFont.stringWidth(textBuffer)), currentY + activeY + 1 + 0 + labelOffsetY + textFont.getCellHeight(), textBuffer);
                    } else {
                        labelOffsetY = MiscUtils.halfDifference(blindSprite.cellHeight, textFont.getCellHeight()) - 1;
                    }

                    setTextBuffer(Integer.toString(j + 1) + "." + ((MenuItem) (items.elementAt(j))).text);
                    textFont.drawString(g, rowLeft + i * (blindSprite.cellWidth + 1) + MiscUtils.halfDifference(blindSprite.cellWidth, textFont.stringWidth(textBuffer)), currentY + activeY + 1 + labelOffsetY, textBuffer);

                } // exist
            } // record
        } // fill row

    } // setting options

    /**
     * Only runs in screenMode 2. Draws each item whose actionId is not -1 in a two-column grid
     * with a check sprite. Frame 1 marks selectedItem, and row 1 marks the item that
     * BackEnd.highlightedIndex maps to (0 to 2, 1 to 1, 2 to 0, 3 to 3).
     */
    private void paintRanks(Graphics g) {
        if (GameClient.gameMode != 2) {
            return;
        }
        int currentY = 160 - bottomPadding - logBoxHeight;
        int currentX = iconStartX;
        g.setClip(0, 0, 128, 160);
        if (debugOutline) {
            g.setColor(16711680);
        } else {
            g.setColor(479073);
        }
        g.fillRect(0, currentY, 128, bottomPadding);
        for (int i = 0; i < items.size(); i++) {
            MenuItem tempString = (MenuItem) items.elementAt(i);
            if (tempString.code != -1) {
                if (selectedItem == i) {
                    checkSprite.setFrame(1);
                } else {
                    checkSprite.setFrame(0);
                }
                checkSprite.setRow(0);
                switch (BackEnd.highlightedIndex) {
                    case 0:
                        if (i == 2) {
                            checkSprite.setRow(1);
                        }
                        break;
                    case 1:
                        if (i == 1) {
                            checkSprite.setRow(1);
                        }
                        break;
                    case 2:
                        if (i == 0) {
                            checkSprite.setRow(1);
                        }
                        break;
                    case 3:
                        if (i == 3) {
                            checkSprite.setRow(1);
                        }
                        break;
                    default:
                        break;
                }
                setTextBuffer(tempString.text);
                // two columns
                checkSprite.draw(g, currentX + (i % 2) * optionColumnWidth, currentY + 1 + (i >> 1) * checkSprite.cellHeight);
                textFont.drawString(g, currentX + checkSprite.cellWidth + (i % 2) * optionColumnWidth, currentY + 1 + rowOffset + (i >> 1) * checkSprite.cellHeight, textBuffer);
            }
        }
    } // paint ranks

    /**
     * Draws the two soft keys. An iconFrame of -1 draws text (left key at x 0, right key
     * right-aligned), but only when the text is nonempty and textFont is loaded. Any other frame
     * is an icon in the bottom corner. A left icon with frame 0 is skipped while the menu is
     * shown.
     */
    private static void paintSoftKeys(Graphics g) {
        switch (leftSoftKey.param) {
            case -1: // use string
                if ((leftSoftKey.text.length() > 0) && (textFont != null)) {
                    // left align
                    textFont.drawString(g, 0, (bottomY + 1) + 0, leftSoftKey.text);
                }
                break;
            case 0:
                if (GameClient.messageUnread == false) {
                    centerButton.setFrame(leftSoftKey.param);
                    centerButton.draw(g, 0, 160 - centerButton.cellHeight);
                }
                break;
            default:
                centerButton.setFrame(leftSoftKey.param);
                centerButton.draw(g, 0, 160 - centerButton.cellHeight);
                break;
        }
        switch (rightSoftKey.param) {
            case -1: // use string
                if ((rightSoftKey.text.length() > 0) && (textFont != null)) {
                    // right align
                    textFont.drawString(g, (128 - textFont.stringWidth(rightSoftKey.text)), (bottomY + 1) + 0, rightSoftKey.text);
                }
                break;
            default:
                centerButton.setFrame(rightSoftKey.param);
                centerButton.draw(g, 128 - centerButton.cellWidth, 160 - centerButton.cellHeight);
                break;
        }
        g.setClip(0, 0, 128, 160);

    }

    public static int auxIndex = -1;
    private static int barHeight;
    private static int visibleLineCount;
    public static int listRowCount;
    private static int maxVisibleHeight;
    public static int sbWidth;
    public static int auxCount;
    private static int listTopY = 0;

    /**
     * Draws buttonBar row 1 ending at the y that MiscUtils.halfDifference(160, 0) gives and row 3
     * starting at MiscUtils.average(160, 0), then places upper just above that line and lower just below
     * it, each centred across the 128 pixel width. Both strings must be non-null; empty strings or
     * a missing textFont just skip the text.
     */
    public static void drawHeader(Graphics g, String upper, String lower) {
        buttonBar.setRow(1);
        buttonBar.draw(g, menuX, MiscUtils.halfDifference(160, 0) - buttonBar.cellHeight);
        buttonBar.setRow(3);
        buttonBar.draw(g, menuX, MiscUtils.average(160, 0));
        if (textFont != null && upper.length() > 0) {
            textFont.drawString(g, MiscUtils.halfDifference(128, textFont.stringWidth(upper)), MiscUtils.halfDifference(160, 0) - textFont.getHeight(upper), upper);
        }
        if (textFont != null && lower.length() > 0) {
            textFont.drawString(g, MiscUtils.halfDifference(128, textFont.stringWidth(lower)), MiscUtils.average(160, 0), lower);
        }
    }

    /**
     * Sets up the soft keys for a new screen after resetLayout. right fills the right key and left the
     * left key, and a null leaves that key as it was. States 23, 25 and 41 or above are never
     * stored in previousScreen.
     */
    public void setSoftKeys(MenuItem right, MenuItem left) {
        clearLists();
        if (screenState != 23 && screenState != 25 && screenState < 41) {
            previousScreen = screenState;
        }
        if (right != null) {
            setRightKey(right.text, right.code, right.param);
        }
        if (left != null) {
            setLeftKey(left.text, left.code, left.param);
        }
        pendingLayout = 14;
    }

    // Items are drawn in a 112 pixel wide column starting at x = 8.
    private void drawItems(Graphics g) {
        // Clipping is reset to the full screen so drawFrame can paint the frame above the footer;
        // the clip is then narrowed to the item column so long rows are cut at its edges.
        g.setClip(0, 0, 128, 160);
        drawFrame(g, 0, 0, 128, 160 - footerHeight);
        int curY = 10;
        // rows is the number of rows drawn, the smaller of visibleLineCount and items.size(). Rows
        // are read at scrollOffset + row, so scrollOffset + rows must not pass the end of items.
        int rows = visibleRows < items.size() ? visibleRows : items.size();
        MultiFont.underline = false;
        g.setClip(8, curY, 112, rows * lineHeight);
        for (int row = 0; row < rows; row++) {
            MenuItem item = (MenuItem) items.elementAt(row + scrollOffset);
            int x;
            switch (item.kind) {
                case 0: {
                    String text = item.text;
                    // Alignment 1 centres in the column, 2 puts the right edge at x = 120 (8 +
                    // 112), 3 indents past a checkSprite cell and one space, and anything else
                    // starts at x = 8.
                    switch (item.align) {
                        case 1:
                            x = 8 + MiscUtils.halfDifference(112, textFont.stringWidth(text));
                            break;
                        case 2:
                            x = 120 - textFont.stringWidth(text);
                            break;
                        case 3:
                            x = 8 + checkSprite.cellWidth + textFont.stringWidth(" ");
                            break;
                        default:
                            x = 8;
                            break;
                    }
                    textFont.drawString(g, x, curY, text);
                    break;
                }
                case 1:
                    switch (item.align) {
                        case 1:
                            x = 8 + MiscUtils.halfDifference(112, item.sprite.cellWidth);
                            break;
                        case 2:
                            x = 120 - item.sprite.cellWidth;
                            break;
                        default:
                            x = 8;
                            break;
                    }
                    item.sprite.draw(g, x, curY);
                    break;
                case 2: {
                    // continuation row: find the image item this row belongs to
                    int ownerIndex = row + scrollOffset;
                    int rowsUp = 0;
                    MenuItem owner;
                    // Walks back from this row until it meets a row whose type is not 2, counting
                    // the steps in rowsUp. Every run of type 2 rows therefore needs a non-type-2 item
                    // before it in items.
                    for (owner = (MenuItem) items.elementAt(ownerIndex); owner.kind == 2; owner = (MenuItem) items.elementAt(ownerIndex)) {
                        rowsUp++;
                        ownerIndex--;
                    }
                    // Drawing the owner's image rowsUp rows higher lets one tall image span its own
                    // row and the continuation rows under it, even after the owner row has
                    // scrolled out of view; the column clip hides the part above the list.
                    owner.sprite.draw(g, MiscUtils.halfDifference(128, owner.sprite.cellWidth), curY - rowsUp * lineHeight);
                    break;
                }
                case 3:
                    // Bet boxes are drawn only when this is not the last visible row.
                    if (row < rows - 1) {
                        // The box is offset split into betBoxSprite cells, plus two more cells.
                        // For offset 40 and 8 pixel cells that is 5 + 2 = 7 cells, or 56 pixels,
                        // so right alignment gives x = 120 - 56 = 64.
                        int middleCells = item.offset / betBoxSprite.cellWidth;
                        switch (item.align) {
                            case 1:
                                x = 8 + MiscUtils.halfDifference(112, betBoxSprite.cellWidth * (middleCells + 2));
                                break;
                            case 2:
                                x = 120 - betBoxSprite.cellWidth * (middleCells + 2);
                                break;
                            default:
                                x = 8;
                                break;
                        }
                        drawBetBox(g, item.text, item.offset, x, curY, selectedItem == row + scrollOffset);
                    }
                    break;
                case 4:
                    // Same width rule and last-row condition as type 3, drawn with drawButtonBox
                    // instead.
                    if (row < rows - 1) {
                        int middleCells = item.offset / betBoxSprite.cellWidth;
                        switch (item.align) {
                            case 1:
                                x = 8 + MiscUtils.halfDifference(112, betBoxSprite.cellWidth * (middleCells + 2));
                                break;
                            case 2:
                                x = 120 - betBoxSprite.cellWidth * (middleCells + 2);
                                break;
                            default:
                                x = 8;
                                break;
                        }
                        drawButtonBox(g, item.text, item.offset, x, curY, selectedItem == row + scrollOffset);
                    }
                    break;
                case 5: {
                    int middleCells = item.offset / betBoxSprite.cellWidth;
                    switch (item.align) {
                        case 1:
                            // Centring here also counts the label width, because the check item
                            // draws its text beside the box.
                            x = 8 + MiscUtils.halfDifference(112, betBoxSprite.cellWidth * (middleCells + 2) + textFont.stringWidth(item.text));
                            break;
                        case 2:
                            x = 120 - betBoxSprite.cellWidth * (middleCells + 2);
                            break;
                        default:
                            x = 8;
                            break;
                    }
                    drawCheckItem(g, item.text, item.offset, x, curY, selectedItem == row + scrollOffset, item.flag);
                    break;
                }
                case 6:
                    // The row's time value is cast to int for drawAmountRow.
                    drawAmountRow(g, 8, curY, selectedItem == row + scrollOffset, item.text, (int) item.time);
                    break;
                default:
                    System.out.println(new StringBuffer().append("GameCanvas.drawMyForm().type= ").append(item.kind)
                            .toString());
                    break;
            }
            // Each row moves down by the font cell height plus one pixel, the same step
            // recalculateLayout divides by for visibleLineCount.
            curY += textFont.getCellHeight() + 1;
        }
        MultiFont.underline = false;
        g.setClip(0, 0, 128, 160);
        // The scroll bar appears only when items holds more rows than fit on screen.
        if (items.size() - visibleRows > 0) {
            drawScrollBar(g);
        }
        paintSoftKeys(g);
    }

    private static void setLeftKey(String text, int code, int param) {
        leftSoftKey.text = text;
        leftSoftKey.code = code;
        leftSoftKey.param = param;
    }

    public static void setRightKey(String text, int code, int param) {
        rightSoftKey.text = text;
        rightSoftKey.code = code;
        rightSoftKey.param = param;
    }

    public static void setMiddleKeyCode(int code) {
        middleSoftKey.code = code;
    }

    /**
     * Returns the scroll position to the top and moves the cursor to the first row not marked
     * skip; state 16 keeps both as they are.
     */
    public void resetToFirstItem() {
        switch (screenState) {
            case 16:
                break;

            default:
                scrollOffset = 0;
                skipHiddenItems(0, true);
                break;
        }
    }

    /**
     * With more than four rows the cursor starts at the first non-skipped row from index 4.
     * Otherwise it starts at the top, and both soft keys get empty text while keeping codes 14 and
     * 59, which onPointerPressed still passes to handleAction.
     */
    public void resetMenu() {
        scrollOffset = 0;
        if (items.size() > 4) {
            skipHiddenItems(4, true);
        } else {
            resetToFirstItem();
            setLeftKey("", 14, -1);
            setRightKey("", 59, 1);
        }
    }

    /**
     * A null text adds nothing. Otherwise a type 2 row with the text, skip flag and action code is
     * appended to items and the layout is recomputed; the list screens that show it never draw it
     * through drawItems.
     */
    private synchronized void addHeaderItem(String text, boolean skip, int code) {
        if (text != null) {
            MenuItem menu = new MenuItem();
            menu.kind = 2;
            menu.enabled = skip;
            menu.text = text;
            menu.code = code;
            items.addElement(menu);
            recalculateLayout();
        }
    }

    /**
     * Same as addHeaderItem, with an icon param, but the row goes into sideItems instead of items.
     */
    private synchronized void addPendingItem(String text, boolean skip, int code, int param) {
        if (text != null) {
            MenuItem menu = new MenuItem();
            menu.kind = 2;
            menu.enabled = skip;
            menu.text = text;
            menu.code = code;
            menu.param = param;
            sideItems.addElement(menu);
            recalculateLayout();
        }
    }

    /**
     * Appends the same type 2 row to items as addHeaderItem, with an icon param.
     */
    private synchronized void addTextItem(String text, boolean skip, int code, int param) {
        if (text != null) {
            MenuItem menu = new MenuItem();
            menu.kind = 2;
            menu.enabled = skip;
            menu.text = text;
            menu.code = code;
            menu.param = param;
            items.addElement(menu);
            recalculateLayout();
        }
    }

    /**
     * Appends the same type 2 row to items as addTextItem, with the amount in time.
     */
    private synchronized void addTimedItem(String text, boolean skip, int code, int param, long time) {
        if (text != null) {
            MenuItem menu = new MenuItem();
            menu.kind = 2;
            menu.enabled = skip;
            menu.text = text;
            menu.code = code;
            menu.param = param;
            menu.time = time;
            items.addElement(menu);
            recalculateLayout();
        }
    }

    /**
     * Appends a prepared row as it is, keeping its type and skip flag; null is ignored.
     */
    private synchronized void addItem(MenuItem menu) {
        if (menu != null) {
            items.addElement(menu);
            recalculateLayout();
        }
    }

    /**
     * Recomputes every size from the current sprites and font, so it must run again whenever they
     * change. Each block is skipped while its sprite is null, which leaves the earlier value in
     * place.
     */
    private static void recalculateLayout() {
        barHeight = 0;
        if (buttonBar != null) {
            menuX = MiscUtils.halfDifference(128, buttonBar.cellWidth);
            barHeight += buttonBar.cellHeight;
        }
        // The message band is one buttonBar cell high when there is a message and zero otherwise.
        if (message.length() > 0) {
            messageHeight = barHeight;
        } else {
            messageHeight = 0;
        }
        // The footer is the taller of the center button and the font cell height, plus one pixel. A 14
        // pixel button with cell height 10 gives 15, which puts bottomY at 145. textFont must already
        // be set here.
        if (centerButton != null) {
            footerHeight = textFont.getCellHeight();
            footerHeight = centerButton.cellHeight > footerHeight ? centerButton.cellHeight : footerHeight;
            footerHeight++;
            bottomY = 160 - footerHeight;
        }
        if (exitButton != null) {
            // Counts how many exit buttons fit in 133 pixels at cell width plus a 5 pixel gap; 20
            // pixel cells give 133 / 25 = 5.
            visibleCount = 133 / (exitButton.cellWidth + 5);
            // Counts of 0 and 2 are kept. Other even counts drop by one and odd counts stay: 4
            // gives (5 >> 1 << 1) - 1 = 3, and 5 gives (6 >> 1 << 1) - 1 = 5.
            switch (visibleCount) {
                case 0:
                case 2:
                    break;

                default:
                    // round up to an odd number of buttons
                    visibleCount = (visibleCount + 1 >> 1 << 1) - 1;
                    break;
            }
        }
        // The line counts are computed only once buttonBar has given a nonzero header height,
        // which also keeps the division valid. With bottomY 145 and cell height 10, visibleLineCount
        // is (145 - 20) / 11 = 11.
        if (barHeight != 0) {
            itemSize = (bottomY - messageHeight) / barHeight;
            visibleRows = (bottomY - 20) / (textFont.getCellHeight() + 1);
            maxVisibleLines = 157 / (textFont.getCellHeight() + 1);
        }
    }

    /**
     * Steps forward from i over rows marked skip, moving selectedItem along when cursor is set. If
     * rows 0 and 1 are skipped and row 2 is not, selectedItem ends at 2. If every row from i
     * onward is skipped, it stays on the last index. An out-of-range start or an empty list
     * changes nothing.
     */
    private void skipHiddenItems(int i, boolean cursor) {
        if (items.size() == 0) {
            return;
        }
        if (cursor) {
            if (i < 0 || i >= items.size()) {
                return;
            }
            selectedItem = i;
        }
        if (((MenuItem) items.elementAt(i)).enabled) {
            i++;
            skipHiddenItems(i, cursor);
        }
    }

    /**
     * Starts a fresh table with blinds 20 and 40 and human index 0. Seats are rebuilt before seat
     * states because clearSlotFlags reads the slots assignSlots has just set. State 15 is then
     * shown and any pending session item is cleared.
     */
    public void resetGame() {
        BackEnd.smallBlind = 20L;
        BackEnd.bigBlind = 40L;
        BackEnd.ownFirstMove = false;
        BackEnd.humanIndex = 0;
        GameClient.ready = false;
        assignSlots(BackEnd.humanIndex);
        clearSlotFlags();
        gameClient.table.setupPlayers(0);
        showScreen(15);
        setShowBackground(true);
        setRepaintNeeded(true);
        gameClient.table.onNewGame(null);
    }

    /**
     * Stores a title and text for the next paint and marks the screen dirty; a layout of 14 leaves
     * pendingLayout unchanged.
     */
    public static void showDialog(String title, String text, int layout) {
        if (layout != 14) {
            pendingLayout = layout;
        }
        dirty = true;
        Renderer.title = title;
        Renderer.subtitle = text;
        setRepaintNeeded(true);
    }

    /**
     * Acts only while a subtitle is set: it empties both strings and requests a full repaint.
     */
    public static void clearDialog() {
        if (!subtitle.equals("")) {
            title = "";
            subtitle = "";
            setRepaintNeeded(true);
            setShowBackground(true);
        }
    }

    /**
     * Puts a new ProgressTimer into gameClient.progress on every call, and starts it with 120000 only
     * when timed is set.
     */
    public void showLoading(String text, boolean timed) {
        gameClient.progress = new ProgressTimer(gameClient);
        showScreen(25);
        if (timed) {
            gameClient.progress.start(120000);
        }
        setMessage(text);
    }

    /**
     * Wraps text to six pixels less than wrapWidth and pushes each line into the log, so one long
     * text can push out several older lines; null is ignored.
     */
    public static void showText(String text) {
        if (text == null) {
            return;
        }
        String[] lines = TextWrapper.wrap(text, textFont, wrapWidth - 6);
        for (int i = 0; i < lines.length; i++) {
            pushLogLine(lines[i]);
        }
        setShowTitle(true);
        setRepaintNeeded(true);
    }

    /**
     * Shifts every line one slot toward index 0, dropping the oldest, and stores s in the last
     * slot. A four-line buffer holding a, b, c, d becomes b, c, d, e after pushing e. logLines
     * must be allocated before the first call.
     */
    public static void pushLogLine(String s) {
        if (s == null) {
            return;
        }
        for (int i = 0; i < logLines.length - 1; i++) {
            logLines[i] = logLines[i + 1];
        }
        logLines[logLines.length - 1] = s;
    }

    /**
     * Sets every seat position to -1, bottomSlot included, so a later clearSlotFlags would give every
     * seat state 3.
     */
    private static void resetSlots() {
        clearMessageLines();
        GameClient.busy = false;
        bottomSlot = -1;
        bottomLeftSlot = -1;
        bottomRightSlot = -1;
        topLeftSlot = -1;
        topRightSlot = -1;
        topSlot = -1;
    }

    /**
     * Maps a tap to a row for the current screen state. flag records a miss, and flag1 a tap
     * outside both bottom corners, meaning above the footer or between the two corner regions,
     * each one center-button wide. A miss outside the corners is ignored. A miss in a corner runs
     * the right soft key when x is past the right corner, and the left one otherwise. A hit on a
     * skipped row does nothing, a hit on the selected row activates it with code 16, and any other
     * hit moves the selection and repaints.
     */
    public void onPointerPressed(int x, int y) {
        int index = -1;
        boolean flag = false;
        boolean flag1 = false;
        if (y < 160 - footerHeight || x > centerButton.cellWidth && x < 128 - centerButton.cellWidth) {
            flag1 = true;
        }
        switch (screenState) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 19:
            case 20:
            case 21:
            case 22: {
                // Buttons sit in one centred row, at most visibleCount of them, each exitButton
                // cell followed by a 5 pixel gap. With the left edge rowLeft at 20 and 20 pixel cells,
                // x = 62 gives 42 % 25 = 17, inside button 42 / 25 = 1, while x = 66 gives 46 % 25
                // = 21, which is a gap.
                int j1 = visibleCount < items.size() ? visibleCount : items.size();
                int rowLeft = MiscUtils.halfDifference(128, j1 * exitButton.cellWidth + (j1 - 1) * 5);
                if (y < listY || y >= listY + exitButton.cellHeight) {
                    flag = true;
                } else if (x < rowLeft || x > 128 - rowLeft) {
                    flag = true;
                } else if ((x - rowLeft) % (exitButton.cellWidth + 5) >= exitButton.cellWidth) {
                    flag = true;
                } else {
                    index = (x - rowLeft) / (exitButton.cellWidth + 5) + scrollOffset;
                }
                break;
            }

            case 11: {
                // One buttonPanel row per waiting-list entry, below a one-cell header and the
                // message band. index is computed even for taps outside the rows, but flag then
                // takes precedence.
                int k1 = tableVisibleRows < BackEnd.waitingList.length ? tableVisibleRows : BackEnd.waitingList.length;
                if (y < buttonPanel.cellHeight + messageHeight || y >= buttonPanel.cellHeight + messageHeight + k1 * buttonPanel.cellHeight) {
                    flag = true;
                }
                index = (y - buttonPanel.cellHeight - messageHeight) / buttonPanel.cellHeight + scrollOffset;
                break;
            }

            case 12: {
                // Same as state 11, but bounded by gridVisibleCount.
                int l1 = gridVisibleCount < BackEnd.waitingList.length ? gridVisibleCount : BackEnd.waitingList.length;
                if (y < buttonPanel.cellHeight + messageHeight || y >= buttonPanel.cellHeight + messageHeight + l1 * buttonPanel.cellHeight) {
                    flag = true;
                }
                index = (y - buttonPanel.cellHeight - messageHeight) / buttonPanel.cellHeight + scrollOffset;
                break;
            }

            case 15:
                // With a non-zero lastIndex, a tap in the bottom band of height logBoxHeight
                // between the corners runs action 35 at once.
                if (nextState != 0 && y > 160 - logBoxHeight && y < 160 && x > centerButton.cellWidth && x < 128 - centerButton.cellWidth - 1) {
                    handleAction(35);
                    return;
                }
                switch (nextState) {
                    case 0: {
                        int i1 = visibleCount < items.size() ? visibleCount : items.size();
                        int rowLeft = MiscUtils.halfDifference(128, i1 * exitButton.cellWidth + (i1 - 1) * 5);
                        if (y < listY || y >= listY + exitButton.cellHeight) {
                            flag = true;
                        } else if (x < rowLeft || x > 128 - rowLeft) {
                            flag = true;
                        } else if ((x - rowLeft) % (exitButton.cellWidth + 5) >= exitButton.cellWidth) {
                            flag = true;
                        } else {
                            index = (x - rowLeft) / (exitButton.cellWidth + 5) + scrollOffset;
                        }
                        break;
                    }

                    case 1: {
                        // Up to three blind cells with 1 pixel gaps, sitting just above the bottom
                        // paddings; a hit selects and activates in one tap instead of two.
                        int i = 3 < items.size() ? 3 : items.size();
                        int j = 160 - bottomPadding - logBoxHeight + 1;
                        int rowLeft = MiscUtils.halfDifference(128, i * blindSprite.cellWidth + (i - 1) * 1);
                        if (y < j || y >= j + blindSprite.cellHeight) {
                            flag = true;
                        } else if (x < rowLeft || x > 128 - rowLeft) {
                            flag = true;
                        } else if ((x - rowLeft) % (blindSprite.cellWidth + 1) >= blindSprite.cellWidth) {
                            flag = true;
                        } else {
                            selectedItem = scrollOffset + (x - rowLeft) / (blindSprite.cellWidth + 1);
                            handleAction(16);
                            return;
                        }
                        break;
                    }

                    case 2:
                        flag = true;
                        break;

                    default:
                        flag = true;
                        break;
                }
                break;

            case 16: {
                // Any tap above listTopY picks item 0. Rows below map to row + scrollOffset + 1:
                // with listTopY 30, 15 pixel rows and scrollOffset 2, y = 50 gives 20 / 15 + 2 + 1
                // = 4. Only min(listRowCount, size - 1) rows count as hits.
                int i2 = scrollIndex < items.size() - 1 ? scrollIndex : items.size() - 1;
                if (y > 0 && y < marginTop) {
                    index = 0;
                    break;
                }
                if (y < marginTop || y >= marginTop + i2 * buttonBar.cellHeight) {
                    flag = true;
                }
                index = (y - marginTop) / buttonBar.cellHeight + scrollOffset + 1;
                break;
            }

            case 17:
                // Any tap in state 17 runs action 35.
                handleAction(35);
                return;

            default:
                flag = true;
                break;
        }
        // Any index outside items counts as a miss, so the elementAt below is always in range.
        if (index < 0 || index >= items.size()) {
            flag = true;
        }
        if (flag && flag1) {
            return;
        }
        if (!flag) {
            if (((MenuItem) items.elementAt(index)).enabled) {
                return;
            }
            if (index == selectedItem) {
                handleAction(16);
            } else {
                selectedItem = index;
                setRepaintNeeded(true);
            }
        } else if (x > 128 - centerButton.cellWidth) {
            handleAction(rightSoftKey.code);
        } else {
            handleAction(leftSoftKey.code);
        }
    }

    public void onPointerReleased(int i, int j) {
    }

    /**
     * Draws a frame from buttonBar rows: row 1 on top, row 2 repeated down the middle and row 3 at
     * the bottom. Each band is drawn twice, once with the sprite at x clipped to the left half and
     * once with it flush to the right edge clipped to the right half. This lets one sprite cover
     * any width up to twice its cell width. The caller's clip is saved first and restored between
     * pieces and at the end.
     */
    private static void drawFrame(Graphics g, int x, int y, int w, int h) {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();

        g.clipRect(x, y, w, h);
        int top = y;
        buttonBar.setRow(1);
        g.clipRect(x, top, w >> 1, buttonBar.cellHeight);
        buttonBar.draw(g, x, top);
        g.setClip(clipX, clipY, clipWidth, clipHeight);
        g.clipRect(x + (w >> 1), top, w - (w >> 1), buttonBar.cellHeight);
        buttonBar.draw(g, x + w - buttonBar.cellWidth, top);

        int j1 = top + buttonBar.cellHeight;
        buttonBar.setRow(2);
        // Middle rows repeat while a full cell fits above the bottom band; the bottom band is
        // drawn afterwards and covers any overlap.
        for (; j1 < y + h - buttonBar.cellHeight; j1 += buttonBar.cellHeight) {
            g.setClip(clipX, clipY, clipWidth, clipHeight);
            g.clipRect(x, j1, w >> 1, buttonBar.cellHeight);
            buttonBar.draw(g, x, j1);
            g.setClip(clipX, clipY, clipWidth, clipHeight);
            g.clipRect(x + (w >> 1), j1, w - (w >> 1), buttonBar.cellHeight);
            buttonBar.draw(g, x + w - buttonBar.cellWidth, j1);
        }

        int k1 = y + h - buttonBar.cellHeight;
        buttonBar.setRow(3);
        g.setClip(clipX, clipY, clipWidth, clipHeight);
        g.clipRect(x, k1, w >> 1, buttonBar.cellHeight);
        buttonBar.draw(g, x, k1);
        g.setClip(clipX, clipY, clipWidth, clipHeight);
        g.clipRect(x + (w >> 1), k1, w - (w >> 1), buttonBar.cellHeight);
        buttonBar.draw(g, x + w - buttonBar.cellWidth, k1);
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    /**
     * Paints the whole screen into cachedImage and returns that same image, so each call
     * overwrites the last snapshot. Without a cached image it returns null but still requests a
     * full repaint.
     */
    public Image getSnapshot() {
        if (cachedImage == null) {
            setShowBackground(true);
            setRepaintNeeded(true);
            return null;
        }
        setShowBackground(true);
        setRepaintNeeded(true);
        paintAll(cachedImage.getGraphics());
        return cachedImage;
    }

    /**
     * Places the other seats relative to seat i, which goes into bottomSlot, wrapping modulo tableSize.
     * At 4 seats with i = 2 this gives topLeftSlot 3, topSlot 0 and topRightSlot 1. At 6 seats with i = 2 it
     * gives bottomLeftSlot 3, topLeftSlot 4, topSlot 5, topRightSlot 0 and bottomRightSlot 1. Five seats leave bottomRightSlot at -1, two
     * seats set only topSlot, and any other size sets bottomSlot alone.
     */
    public void assignSlots(int i) {
        bottomSlot = i;
        bottomLeftSlot = -1;
        bottomRightSlot = -1;
        topLeftSlot = -1;
        topRightSlot = -1;
        topSlot = -1;
        switch (BackEnd.tableSize) {
            default:
                return;

            case 2:
                topSlot = (i + 1) % BackEnd.tableSize;
                return;

            case 3:
                topLeftSlot = (i + 1) % BackEnd.tableSize;
                topRightSlot = (i + 2) % BackEnd.tableSize;
                return;

            case 4:
                topLeftSlot = (i + 1) % BackEnd.tableSize;
                topSlot = (i + 2) % BackEnd.tableSize;
                topRightSlot = (i + 3) % BackEnd.tableSize;
                return;

            case 5:
            case 6:
                break;
        }
        if (BackEnd.tableSize == 6) {
            bottomRightSlot = (i + 5) % BackEnd.tableSize;
        }
        bottomLeftSlot = (i + 1) % BackEnd.tableSize;
        topLeftSlot = (i + 2) % BackEnd.tableSize;
        topSlot = (i + 3) % BackEnd.tableSize;
        topRightSlot = (i + 4) % BackEnd.tableSize;
    }

    /**
     * Gives every seat state 3, then gives 0 to each seat that assignSlots placed; indexes of -1
     * or past the players array are passed over. It must run after assignSlots so the states match
     * the current seats.
     */
    public void clearSlotFlags() {
        for (int i = 0; i < BackEnd.players.length; i++) {
            BackEnd.players[i].playMode = 3;
        }

        if (bottomSlot >= 0 && bottomSlot < BackEnd.players.length) {
            BackEnd.players[bottomSlot].playMode = 0;
        }
        if (bottomLeftSlot >= 0 && bottomLeftSlot < BackEnd.players.length) {
            BackEnd.players[bottomLeftSlot].playMode = 0;
        }
        if (bottomRightSlot >= 0 && bottomRightSlot < BackEnd.players.length) {
            BackEnd.players[bottomRightSlot].playMode = 0;
        }
        if (topSlot >= 0 && topSlot < BackEnd.players.length) {
            BackEnd.players[topSlot].playMode = 0;
        }
        if (topLeftSlot >= 0 && topLeftSlot < BackEnd.players.length) {
            BackEnd.players[topLeftSlot].playMode = 0;
        }
        if (topRightSlot >= 0 && topRightSlot < BackEnd.players.length) {
            BackEnd.players[topRightSlot].playMode = 0;
        }
    }

    public static int selectedIndex;

    /**
     * Runs only while screenState is 15; otherwise it returns without touching anything. Every
     * path under the lock calls refreshState first and ends with markDirty and requestRepaint, so
     * a caller sees either a fresh item list or nextState -1.
     */
    public void refreshActions(int reason) {
        if (screenState != 15) return;

        synchronized (lock) {
            // The previous mode and selection are captured before refreshState runs, because the
            // branches below use them to decide whether the old cursor position is carried over.
            final int savedState = nextState;
            int selectedBeforeRefresh = selectedItem;

            clearLists();

            // humanIndex -1 means the user holds no seat, so either nothing is shown while
            // spectating or a sit / back menu is built.
            if (BackEnd.humanIndex == -1) {
                if (GameClient.spectating) {
                    nextState = -1;
                    setShowBackground(true);
                    setRepaintNeeded(true);
                    return;
                }

                System.out.println("SPECTATOR MENU");

                // One sit entry per seat whose state is 3, with command 109+i and icon 33+i; for
                // seat index 2 the label shows 3 and the codes are 111 and 35.
                if (BackEnd.tableOpen) {
                    for (int i = 0; i < BackEnd.players.length; i++) {
                        if (BackEnd.players[i].playMode == 3) {
                            addTextItem(Localizer.getString("sit") + " " + (i + 1) + " " + Localizer.getString("place"),
                                    false, 109 + i, 33 + i);
                        }
                    }

                    // A fresh seat list puts the cursor on its first entry instead of the old
                    // position.
                    resetToFirstItem();
                } else {
                    addTextItem(Localizer.getString("back"),
                            false, 116, 3);
                    // currency picks the second entry; any value other than 0 or 1 leaves only
                    // the back entry.
                    switch (BackEnd.currency) {
                        case 0:
                            addTextItem(Localizer.getString("getjm"),
                                    false, 108, 44);
                            break;
                        case 1:
                            addTextItem(Localizer.getString("getchips"),
                                    false, 108, 29);
                            break;
                    }
                    selectedItem = selectedBeforeRefresh;
                }

                nextState = 0;

                setShowBackground(true);
                setRepaintNeeded(true);
                return;
            }

            // Player state 5 gets a single centered entry (command 48, amount 0) between two blank
            // rows, in mode 1.
            if (BackEnd.players[BackEnd.humanIndex].playMode == 5) {
                addTextItem("",
                        false, -1, 12);
                addTimedItem(Localizer.getString("imback"),
                        false, 48, 1, 0L);
                addTextItem("",
                        false, -1, 12);

                nextState = 1;

                setShowBackground(true);
                setRepaintNeeded(true);
                return;
            }


            // The prompt menu is built on the user's own turn, and also at bettingStage 0 with
            // gamePhase 18 even when another seat is acting.
            if ((BackEnd.currentIndex == BackEnd.humanIndex)
                    || ((GameClient.gameMode == 0)
                    && (BackEnd.gamePhase == 18)
            )) {
                // While paused or while a seat is highlighted no prompt is offered.
                if (GameClient.paused || (BackEnd.highlightedIndex != -1)) {
                    nextState = -1;

                    setShowBackground(true);
                    setRepaintNeeded(true);
                    return;
                }

                // These two checks hide the prompt when the rules report canAct in stage 0 outside
                // phase 18, or in stage 2.
                if (GameClient.moveSent
                        && (BackEnd.gamePhase != 18)
                        && (GameClient.gameMode == 0)) {
                    nextState = -1;
                    setShowBackground(true);
                    setRepaintNeeded(true);
                    return;
                }

                if (GameClient.moveSent
                        && (GameClient.gameMode == 2)) {
                    nextState = -1;
                    setShowBackground(true);
                    setRepaintNeeded(true);
                    return;
                }

                // callableSum and the user's stake are the two limits every amount below is
                // compared against; an amount is never offered above the stake, which is offered
                // instead.
                long callableSum = BackEnd.maxCallableFor(BackEnd.humanIndex);
                long stackSum = BackEnd.players[BackEnd.humanIndex].stack;

                // action code 20 stands for the action the client has pending
                switch (reason) {
                    case 20:
                        reason = GameClient.pendingAction;
                        break;
                }

                switch (reason) {
                    case 1: {
                        // ownFirstMove suppresses this blind prompt entirely and leaves no menu.
                        if (BackEnd.ownFirstMove) {
                            nextState = -1;
                            setShowBackground(true);
                            setRepaintNeeded(true);
                            return;
                        }

                        addTextItem(Localizer.getString("wordsbig7"),
                                false, 107, 12);


                        // Half the smallBlind, by shift: with smallBlind 50 this is 25, so a stake
                        // of 20 yields the bigWords[8] entry for 20 under command 105, while a
                        // stake of 30 yields bigWords[0] for 25 under 103.
                        long bbStack = (BackEnd.smallBlind >> 1);
                        if (stackSum < bbStack) {
                            addTimedItem(BackEnd.bigWords[8],
                                    false, 105, 12, stackSum);
                        } else {
                            addTimedItem(BackEnd.bigWords[0],
                                    false, 103, 12, bbStack);
                        }

                        addTextItem("",
                                false, -1, 12);
                    }
                    break;

                    case 2: {
                        if (BackEnd.ownFirstMove) {
                            nextState = -1;
                            setShowBackground(true);
                            setRepaintNeeded(true);
                            return;
                        }

                        addTextItem(Localizer.getString("wordsbig7"),
                                false, 107, 12);

                        // Three bands against half and full smallBlind; with smallBlind 40, a
                        // stake of 15 gives command 101 for 15, a stake of 30 gives 105 for 30,
                        // and a stake of 60 gives bigWords[1] for 40 under 102. A zero stake adds
                        // no amount entry.
                        long bbStack = (BackEnd.smallBlind >> 1);
                        long sbStack = BackEnd.smallBlind;
                        if (stackSum < sbStack) {
                            if (stackSum <= bbStack) {
                                if (stackSum > 0) {
                                    addTimedItem(BackEnd.bigWords[8],
                                            false, 101, 12, stackSum);
                                }
                            } else {
                                if (stackSum > 0) {
                                    addTimedItem(BackEnd.bigWords[8],
                                            false, 105, 12, stackSum);
                                }
                            }
                        } else {
                            addTimedItem(BackEnd.bigWords[1],
                                    false, 102, 12, sbStack);
                        }

                        addTextItem("",
                                false, -1, 12);
                    }
                    break;

                    case 5: {
                        if (gameClient.table.isBehindHighest()) {
                            // Amount still needed to match the highest bet: highestBet 100 with 40
                            // already committed gives 60.
                            long raiseSum = BackEnd.highestBet() - BackEnd.players[BackEnd.humanIndex].bet;
                            addTextItem(BackEnd.bigWords[5],
                                    false, 100, 12);

                            // If the stake cannot exceed that amount, one stake-sized entry
                            // replaces the match entry and no second amount follows.
                            if (stackSum <= raiseSum) {
                                if (stackSum > 0) {
                                    addTimedItem(BackEnd.bigWords[8],
                                            false, 101, 12, stackSum);
                                }
                            } else {
                                addTimedItem(BackEnd.bigWords[2],
                                        false, 101, 12, raiseSum);

                                // A second amount is offered only while hasActionsLeft and
                                // callableSum differs from raiseSum. With a stake of 200, raiseSum
                                // 60 and callableSum 150, command 105 carries 150; with a stake of
                                // 120 it carries 120 instead. Blank rows keep the row count steady
                                // otherwise.
                                if (BackEnd.hasActionsLeft()) {
                                    if (raiseSum == callableSum) {
                                        addTextItem("",
                                                false, -1, 12);
                                    } else {
                                        if (stackSum <= callableSum) {
                                            if (stackSum > 0) {
                                                addTimedItem(BackEnd.bigWords[8],
                                                        false, 105, 12, stackSum);
                                            } else {
                                                addTextItem("",
                                                        false, -1, 12);
                                            }
                                        } else {
                                            addTimedItem(BackEnd.bigWords[3],
                                                    false, 105, 12, callableSum);
                                        }
                                    }
                                } else {
                                    addTextItem("",
                                            false, -1, 12);
                                }
                            }
                        } else {
                            // With no bet to face, the offer starts from currentBet: a blank row,
                            // the bigWords[4] entry, then one amount capped by the stake.
                            long betSum = BackEnd.currentBet;
                            addTextItem("",
                                    false, -1, 12);
                            addTextItem(BackEnd.bigWords[4],
                                    false, 104, 12);


                            if (stackSum <= betSum) {
                                if (stackSum > 0) {
                                    addTimedItem(BackEnd.bigWords[8],
                                            false, 106, 12, stackSum);
                                }
                            } else {
                                addTimedItem(BackEnd.bigWords[3],
                                        false, 105, 12, betSum);
                            }
                        }
                    }
                    break;

                    case 7:
                    case 9:
                    // Same as code 5 when facing a bet; without one, the amount comes from
                    // callableSum and uses bigWords[6] under command 106.
                    case 14: {
                        if (gameClient.table.isBehindHighest()) {
                            long raiseSum = BackEnd.highestBet() - BackEnd.players[BackEnd.humanIndex].bet;
                            addTextItem(BackEnd.bigWords[5],
                                    false, 100, 12);

                            if (stackSum <= raiseSum) {
                                if (stackSum > 0) {
                                    addTimedItem(BackEnd.bigWords[8],
                                            false, 101, 12, stackSum);
                                }
                            } else {
                                addTimedItem(BackEnd.bigWords[2],
                                        false, 101, 12, raiseSum);

                                if (BackEnd.hasActionsLeft()) {
                                    if (raiseSum == callableSum) {
                                        addTextItem("",
                                                false, -1, 12);
                                    } else {
                                        if (stackSum <= callableSum) {
                                            if (stackSum > 0) {
                                                addTimedItem(BackEnd.bigWords[8],
                                                        false, 105, 12, stackSum);
                                            } else {
                                                addTextItem("",
                                                        false, -1, 12);
                                            }
                                        } else {
                                            addTimedItem(BackEnd.bigWords[3],
                                                    false, 105, 12, callableSum);
                                        }
                                    }
                                } else {
                                    addTextItem("",
                                            false, -1, 12);
                                }
                            }
                        } else {
                            addTextItem("",
                                    false, -1, 12);
                            addTextItem(BackEnd.bigWords[4],
                                    false, 104, 12);

                            if (stackSum <= callableSum) {
                                if (stackSum > 0) {
                                    addTimedItem(BackEnd.bigWords[8],
                                            false, 106, 12, stackSum);
                                }
                            } else {
                                addTimedItem(BackEnd.bigWords[6],
                                        false, 106, 12, callableSum);
                            }
                        }
                    }
                    break;

                    // Code 18 shows a single OK entry, command 117, between blank rows.
                    case 18:
                        addTextItem("",
                                false, -1, 12);
                        addTextItem(Localizer.getString("ok"),
                                false, 117, 12);
                        addTextItem("",
                                false, -1, 12);
                        break;

                    // Code 24 offers the smallBlind under command 102 plus a wordsbig10 entry with
                    // amount 0 under 115, unless ownFirstMove hides the menu.
                    case 24: {
                        if (BackEnd.ownFirstMove) {
                            nextState = -1;
                            setShowBackground(true);
                            setRepaintNeeded(true);
                            return;
                        }

                        long callSum = BackEnd.smallBlind;
                        addTextItem(Localizer.getString("wordsbig7"),
                                false, 107, 12);
                        addTimedItem(Localizer.getString("wordsbig1"),
                                false, 102, 12, callSum);
                        addTimedItem(Localizer.getString("wordsbig10"),
                                false, 115, 12, 0L);
                    }
                    break;
                }

                nextState = 1;

                // The old cursor is kept unless the previous menu was the mode-2 action list,
                // whose rows do not line up with these prompts.
                if (savedState != 2) {
                    // reselect the previous item
                    selectedItem = selectedBeforeRefresh;
                }

                // A code with no case here, for example 3, adds no entries, so the mode falls back
                // to -1.
                if (items.size() == 0) {
                    nextState = -1;
                }

                setShowBackground(true);
                setRepaintNeeded(true);
                return;
            }

            // With no current player there is nothing to act on.
            if (BackEnd.currentIndex == -1) {
                nextState = -1;

                setShowBackground(true);
                setRepaintNeeded(true);
                return;
            }

            // Off-turn, the action list appears only while the user holds cards, and never in
            // gamePhase 16.
            if (BackEnd.players[BackEnd.humanIndex].cards.size() > 0) {
                switch (BackEnd.gamePhase) {
                    case 16:
                        nextState = -1;
                        break;

                    default:
                        // Facing a bet, a leading blank row shifts call, fold and raise to rows 1
                        // to 3 and the cursor starts on call. A saved selection of 0 is moved to
                        // 2.
                        if (gameClient.table.isBehindHighest()) {
                            addTextItem("",
                                    true, -1, -1);
                            addTextItem(Localizer.getString("call"),
                                    false, 144, -1);
                            addTextItem(Localizer.getString("fold"),
                                    false, 143, -1);
                            addTextItem(Localizer.getString("raise"),
                                    false, 146, -1);

                            selectedItem = 1;

                            if (selectedBeforeRefresh == 0) {
                                selectedBeforeRefresh = 2;
                            }
                        } else {
                            addTextItem(Localizer.getString("check_fold"),
                                    false, 145, -1);
                            addTextItem(Localizer.getString("call"),
                                    false, 144, -1);
                            addTextItem(Localizer.getString("fold_2_bet"),
                                    false, 143, -1);
                            addTextItem(Localizer.getString("raise"),
                                    false, 146, -1);
                        }

                        nextState = 2;

                        // Coming from mode 1 the cursor is not restored, so in the facing branch
                        // it stays on row 1. From other modes the saved row is reapplied, e.g. a
                        // saved 0 becomes 2 (fold).
                        if (savedState != 1) {
                            selectedItem = selectedBeforeRefresh;
                        }
                        break;
                }
            } else {
                nextState = -1;
            }

            setShowBackground(true);
            setRepaintNeeded(true);
        }
    }

    /**
     * Empties the shared buffer one character at a time from the front.
     */
    private static void clearTextBuffer() {
        while (textBuffer.length() > 0) {
            textBuffer.deleteCharAt(0);
        }
    }

    /**
     * Needs BackEnd.currentIndex to be a valid player index, since the name is read before any
     * slot test. The panel is 42 px wide. topSlot and bottomSlot are centered on the 128 px width.
     * topLeftSlot sits at x 0 with the name right-aligned to 41. topRightSlot and bottomRightSlot sit at x 86, and
     * topRightSlot's name starts at the left edge.
     */
    private static void drawTurnTimer(Graphics g) {
        int lx = 0;
        int ly = 0;
        final String name = BackEnd.players[BackEnd.currentIndex].name;
        int dx = MiscUtils.halfDifference(42, Renderer.headerFont.stringWidth(name));
        if (BackEnd.currentIndex == Renderer.topSlot) {
            lx = MiscUtils.halfDifference(128, 42);
        } else if (BackEnd.currentIndex == Renderer.topLeftSlot) {
            lx = 0;
            dx = 41 - Renderer.headerFont.stringWidth(name);
        } else if (BackEnd.currentIndex == Renderer.topRightSlot) {
            lx = 86;
            dx = 0;
        } else if (BackEnd.currentIndex == Renderer.bottomSlot) {
            lx = MiscUtils.halfDifference(128, 42);
            // The three bottom seats share one y, worked back from the 160 px screen height
            // through the header, blind sprite, card sprite and font cell heights; the ly terms are
            // still 0 here, so they add nothing.
            ly = 160 - Renderer.headerHeight - Renderer.blindSprite.cellHeight - 2
                    - 2 * Renderer.textFont.getCellHeight() - 2 - 1 + ly + Renderer.textFont.getCellHeight() + ly +
                    Renderer.cardSprite.cellHeight + ly + Renderer.textFont.getCellHeight();
        } else if (BackEnd.currentIndex == Renderer.bottomLeftSlot) {
            lx = 0;
            ly = 160 - Renderer.headerHeight - Renderer.blindSprite.cellHeight - 2
                    - 2 * Renderer.textFont.getCellHeight() - 2 - 1 + ly + Renderer.textFont.getCellHeight() + ly +
                    Renderer.cardSprite.cellHeight + ly + Renderer.textFont.getCellHeight();
        } else if (BackEnd.currentIndex == Renderer.bottomRightSlot) {
            lx = 86;
            ly = 160 - Renderer.headerHeight - Renderer.blindSprite.cellHeight - 2
                    - 2 * Renderer.textFont.getCellHeight() - 2 - 1 + ly + Renderer.textFont.getCellHeight() + ly +
                    Renderer.cardSprite.cellHeight + ly + Renderer.textFont.getCellHeight();
        }

        // Draw the panel
        g.setClip(lx, ly, 42, Renderer.downButton.cellHeight);
        Renderer.downButton.setRow(0);
        Renderer.downButton.draw(g, lx, ly);

        // Inner area inside a 1 px border, and a sweep bar a quarter of that width; a 42 px cell
        // gives 40 and 10.
        final int scaleWidth = Renderer.downButton.cellWidth - 2;
        final int scaleHeight = Renderer.downButton.cellHeight - 2;
        final int barWidth = scaleWidth >> 2;

        if (BackEnd.currentIndex == BackEnd.humanIndex) {
            g.setColor(0x00FF00);
        } else {
            g.setColor(0x00FF00);
        }

        int st;
        // In stage 0 the bar crosses the inner width once per 8000 ms: at 4000 ms with width 40
        // the phase is 20 and the bar's left edge is at lx+11. Once the bar has fully left the
        // right edge, the shared lastActionTime is reset and the sweep starts again.
        switch (GameClient.gameMode) {
            case 0:
                st = 8000;
                // scanner-like bar moving across the panel
                int fullPhase = (int) ((System.currentTimeMillis() - BackEnd.lastActionTime) * scaleWidth / st);
                if (fullPhase - barWidth >= scaleWidth) {
                    fullPhase = fullPhase - scaleWidth - barWidth;
                    BackEnd.lastActionTime = System.currentTimeMillis();
                }

                g.setClip(lx + 1, ly + 1, scaleWidth, scaleHeight);
                g.fillRect(lx + 1 + fullPhase - barWidth, ly + 1, barWidth, scaleHeight);

                // Stage 0 and unknown stages recenter the name, overriding the slot alignment;
                // stage 2 keeps it.
                dx = MiscUtils.halfDifference(42, Renderer.headerFont.stringWidth(name));

                break;

            case 2:
                // elapsed part of the turn time
                fullPhase = (int) (scaleWidth * (System.currentTimeMillis() - BackEnd.lastActionTime) / BackEnd.sequenceNumber);
                if (fullPhase > scaleWidth) {
                    fullPhase = scaleWidth;
                }

                if (fullPhase < 0) {
                    BackEnd.lastActionTime = System.currentTimeMillis();
                }

                g.setClip(lx + 1, ly + 1, fullPhase - 1, scaleHeight);
                Renderer.downButton.setRow(1);
                Renderer.downButton.draw(g, lx, ly);

                break;

            default:
                dx = MiscUtils.halfDifference(42, Renderer.headerFont.stringWidth(name));
                break;
        }

        // The name is clipped to the inner area, and the clip goes back to the full 128x160 screen
        // afterwards so later drawing is not cut.
        g.setClip(lx + 1, ly + 1, scaleWidth, scaleHeight);
        Renderer.headerFont.drawString(g, lx + dx, ly + Renderer.bodyOffsetY, name);

        setShowTrail(false);

        g.setClip(0, 0, 128, 160);
    }

    /**
     * Agreement text followed by no (command 15) and yes (command 55). When each separator wraps
     * to one line, every addTextLine adds two rows, so size-2 puts the cursor on the yes row.
     */
    private void showAgreeDialog() {
        synchronized (lock) {
            setSoftKeys(new MenuItem(), new MenuItem());
            addTextLines(Localizer.getString("agree"), 0);
            addTextLines(Localizer.getString("agree_txt"), 0);
            addTextLine(Localizer.getString("no"), 15, -1, 1);
            addTextLine(Localizer.getString("yes"), 55, -1, 1);

            alignHeightsAll();

            savedCursor = items.size() - 2;
            savedScrollOffset = 0;

            refreshLayout(false);
        }
    }

    /**
     * The password field shows one asterisk per character, never the text. The register command is
     * 53 when the connection's mode is 2 and 56 otherwise. The cast requires gameClient.connection
     * to be a ServerConnection.
     */
    public void showLoginMenu(final boolean goToCommand) {
        synchronized (lock) {
            setSoftKeys(new MenuItem(), new MenuItem());
            addTextLines(Localizer.getString("enter_server"), 1);

            addTextLines("|", 1);

            addTextLines(Localizer.getString("login"), 1);
            addWrappedRow(GameClient.userName, 36, Renderer.textFont.getCellWidth() * 8, 1);

            addTextLines(Localizer.getString("pswd"), 1);
            // the password is shown masked
            String sPswd = "";
            for (int i = 0; i < GameClient.password.length(); i++) {
                sPswd += "*";
            }
            addWrappedRow(sPswd, 41, Renderer.textFont.getCellWidth() * 10, 1);
            addTextLine(Localizer.getString("con"), 52, -1, 1);

            int cmdRegVal = 56;
            if (((ServerConnection) gameClient.connection).state == 2) {
                cmdRegVal = 53;
            }
            addTextLine(Localizer.getString("reg"), cmdRegVal, -1, 1);

            alignHeightsAll();

            refreshLayout(goToCommand);
        }
    }

    /**
     * Shows the dialog with the server name and port.
     */
    public void showServerMenu(final boolean goToCommand) {
        synchronized (lock) {
            setSoftKeys(new MenuItem(), new MenuItem());
            // the left key saves the server (88), the right key goes back to the saved one (86)
            setLeftKey("", 88, 2);
            setRightKey("", 86, 1);
            addTextLines(Localizer.getString("serverA"), 1);

            // a long server name is cropped so that it fits the whole width
            final String srvName;
            // A host wider than the field is cut: the loop stops at the longest prefix whose width
            // stays within the limit. With an 80 px limit and 6 px characters that is 13
            // characters at 78 px, since 14 reach 84.
            final int maxNameLength = 112 - 2 * Renderer.betBoxSprite.cellWidth;
            int nameLength = NetworkClient.host.length();
            if (Renderer.textFont.stringWidth(NetworkClient.host) > maxNameLength) {
                for (nameLength = 2; nameLength < NetworkClient.host.length()
                        && Renderer.textFont.stringWidth(NetworkClient.host.substring(0, nameLength + 1)) <= maxNameLength; nameLength++) {
                }
            }
            srvName = NetworkClient.host.substring(0, nameLength);

            addWrappedRow(srvName, 140, Renderer.textFont.stringWidth(srvName), 1);

            addTextLines(Localizer.getString("port"), 1);
            addWrappedRow(NetworkClient.port, 141, Renderer.textFont.getCellWidth() * 5, 1);
            addTextLine(Localizer.getString("default"), 142, -1, 1);

            alignHeightsAll();

            refreshLayout(goToCommand);
        }
    }

    /**
     * Unlike the login dialog, the password is placed in its input line as typed, next to a
     * generate-password entry; the cursor always goes to the command row.
     */
    public void showRegisterMenu() {
        synchronized (lock) {
            setSoftKeys(new MenuItem(), new MenuItem());
            addTextLines(Localizer.getString("reg_new_u"), 1);

            addTextLines(Localizer.getString("login"), 1);
            addWrappedRow(GameClient.userName, 125, Renderer.textFont.getCellWidth() * 8, 1);
            addTextLine(Localizer.getString("check_nick"), 133, -1, 1);

            addTextLines(Localizer.getString("pswd"), 1);
            addWrappedRow(GameClient.password, 127, Renderer.textFont.getCellWidth() * 10, 1);
            addTextLine(Localizer.getString("gen_pass"), 134, -1, 1);
            addTextLine(Localizer.getString("ok"), 64, -1, 1);

            alignHeightsAll();

            refreshLayout(true);
        }
    }

    /**
     * Only the left soft key is set; both input lines start empty.
     */
    public void showSearchMenu(final boolean goToCommand) {
        synchronized (lock) {
            setSoftKeys(new MenuItem(), null);
            addTextLines(Localizer.getString("search_table"), 1);

            addTextLines(Localizer.getString("opp_desc"), 1);
            addWrappedRow("", 137, Renderer.textFont.getCellWidth() * 8, 1);

            addTextLines(Localizer.getString("number"), 1);
            addWrappedRow("", 138, Renderer.textFont.getCellWidth() * 8, 1);

            addTextLines(Localizer.getString("bet"), 1);
            addWrappedRow("", 139, -1, 1);

            alignHeightsAll();

            refreshLayout(goToCommand);
        }
    }

    /**
     * One message, chosen by isFree, with no commands.
     */
    public void showNickMenu(final boolean isFree) {
        synchronized (lock) {
            setSoftKeys(new MenuItem(), new MenuItem());

            String msg = Localizer.getString("nick_free");
            if (!isFree) {
                msg = Localizer.getString("nick_busy");
            }

            addTextLines(msg, 1);

            refreshLayout(true);
        }
    }

    /**
     * Maps a test result to a message: 5 is success, 1 to 4 append a specific error text, 0
     * reports no connection, and any other value gives an empty message with type -1.
     */
    public void showConnectionStatus(final byte connectionTestResult) {
        int cmdType = -1;
        String msg = "";

        switch (connectionTestResult) {
            case 0:
                cmdType = 561;
                msg = Localizer.getString("check_con_not");
                break;
            case 5:
                cmdType = 53;
                msg = Localizer.getString("check_con_ok");
                break;

            case 1:
                cmdType = 55;
                msg = Localizer.getString("check_con_err") + Localizer.getString("check_con_err_connfex");
                break;
            case 2:
                cmdType = 55;
                msg = Localizer.getString("check_con_err") + Localizer.getString("check_con_err_ioex");
                break;
            case 3:
                cmdType = 55;
                msg = Localizer.getString("check_con_err") + Localizer.getString("check_con_err_iaex");
                break;
            case 4:
                cmdType = 55;
                msg = Localizer.getString("check_con_err") + Localizer.getString("check_con_err_secex");
                break;
        }
        showMessage(msg, cmdType);
    }


    /**
     * Replaces the screen with a wrapped message and only a left soft key, and always moves to the
     * command row.
     */
    public void showMessage(final String messageText, final int commandType) {
        synchronized (lock) {
            setSoftKeys(new MenuItem(), null);
            setLeftKey("", commandType, 2);
            addTextLines(messageText, 1);

            refreshLayout(true);
        }
    }

    /**
     * A null sheet adds nothing. Otherwise one leading row plus one per whole line the sheet
     * height covers: cellHeight 30 with lineHeight 12 gives 2, so 3 rows in all.
     */
    private void addSeatRows(TileSheet sheet, int sheetType) {
        if (sheet == null) {
            return;
        }

        MenuItem row = new MenuItem();
        row.kind = 1;
        row.sprite = sheet;
        row.align = sheetType;
        addItem(row);

        // rows the sheet takes up, counted in text lines
        int fullRows = sheet.cellHeight / Renderer.lineHeight;
        if (sheet.cellHeight - fullRows * Renderer.lineHeight > Renderer.lineHeight - 1) {
            fullRows++;
        }

        for (int i = 0; i < fullRows; i++) {
            this.items.addElement(new MenuItem());
        }
    }

    /**
     * One item per wrapped line, so the number of rows added depends on maxTextWidth and the font;
     * null adds nothing.
     */
    public void addTextLines(String text, int clickAction) {
        if (text == null) {
            return;
        }

        String[] lines = TextWrapper.wrap(text, Renderer.textFont, maxTextWidth);

        for (int i = 0; i < lines.length; i++) {
            MenuItem line = new MenuItem();
            line.kind = 0;
            line.text = lines[i];
            line.offset = Renderer.textFont.stringWidth(lines[i]);
            line.align = clickAction;
            addItem(line);
        }
        lines = null;
    }

    /**
     * adds a single text line followed by a separator line
     */
    private void addTextLine(String text, int clickAction, int placement, int icon) {
        // The placement is clamped to the field width, then the line is added and followed by a
        // separator row.
        if (text == null) {
            return;
        }

        final int maxTickerWidth = 112 - 2 * Renderer.betBoxSprite.cellWidth;

        placement = (placement > maxTickerWidth)
                ? maxTickerWidth
                : placement;

        MenuItem button = new MenuItem();
        button.kind = 4;
        button.enabled = false;
        button.text = text;
        button.code = clickAction;
        button.offset = placement;
        button.align = icon;
        addItem(button);
        addTextLines("|", icon);
    }

    /**
     * Wraps narrower than addTextLines to leave room for the check sprite. A single line is
     * followed by a separator. Longer text adds one row for the first line and one for each extra
     * line, with no separator.
     */
    private void addWrappedText(String text, int text2, int clickAction, boolean drawCheck3rd) {
        if (text == null) {
            return;
        }

        // leave room for the check sprite and a space
        String[] lines = TextWrapper.wrap(text, Renderer.textFont,
                maxTextWidth - Renderer.checkSprite.cellWidth - Renderer.textFont.stringWidth(" "));

        MenuItem check = new MenuItem();
        check.kind = 5;
        check.enabled = false;
        check.text = lines[0];
        check.code = text2;
        check.offset = Renderer.textFont.stringWidth(lines[0]);
        check.align = clickAction;
        check.flag = drawCheck3rd;
        addItem(check);

        if (lines.length == 1) {
            addTextLines("|", clickAction);
        } else {
            for (int i = 1; i < lines.length; i++) {
                MenuItem line = new MenuItem();
                line.kind = 0;
                line.text = lines[i];
                line.offset = Renderer.textFont.stringWidth(lines[i]);
                line.align = 3;
                addItem(line);
            }
        }
    }

    public static int lastScreen = -1;

    /**
     * Adds an amount row (kind 6) showing value between "-" and "+" boxes, and a single "|" text
     * line in mode 1; null adds nothing.
     */
    private void addHeaderRow(String text, int code, int value) {
        if (text == null)
            return;

        MenuItem mi = new MenuItem();
        mi.kind = 6;
        mi.enabled = false;
        mi.text = text;
        mi.code = code;
        mi.time = value;

        addItem(mi);

        addTextLines("|", 1);
    }

    private void addWrappedRow(String text, int code, int colIdx, int mode) {
        if (text == null)
            return;

        // Clamps colIdx to 112 minus two bet-box cell widths; with 8-pixel cells the limit is 96,
        // so 120 becomes 96 while 50 stays 50.
        int safePx = 112 - 2 * betBoxSprite.cellWidth;
        int wrapPx = colIdx > safePx ? safePx : colIdx;

        MenuItem mi = new MenuItem();
        mi.kind = 3;
        mi.enabled = false;
        mi.text = text;
        mi.code = code;
        mi.offset = wrapPx;
        mi.align = mode;

        addItem(mi);
        addTextLines("|", mode);
    }

    public void refreshLayout(boolean includeTail) {
        // Page height in pixels: each row is the font height plus one pixel of gap, e.g. 6 rows of
        // an 11-pixel font give 72.
        pageHeight = visibleRows * (textFont.getCellHeight() + 1);
        // items must not be empty here, because this divides by items.size(); for example 6 rows,
        // 72 pixels and 24 items give 432 / 24 - 1 = 17.
        scrollStep = visibleRows * pageHeight / items.size() - 1;
        // Moves the cursor to the next selectable row on the current page, starting from the
        // current selectedItem.
        selectedItem = findNextUnchecked();

        // restore the previously saved cursor and scroll position
        if (!includeTail) {
            selectedItem = savedCursor;
            scrollOffset = savedScrollOffset;
        }

        // The state is set before updateMenu and rebuildItems run, so both see the new screen.
        screenState = 23;
        setShowBackground(true);
        setRepaintNeeded(true);
    }

    public void showGameMenu() {
        screenState = 24;
        setShowBackground(true);
        setRepaintNeeded(true);
    }

    /**
     * Scans the visible page from scrollOffset and returns true at the first item with enabled
     * false, which is the kind of row the cursor stops on. The padding and text rows built in this
     * class all set enabled true, so they never count. It returns false if the list ends before
     * the page does.
     */
    private boolean hasMoreBelow() {
        int visible = visibleRows;
        for (int i = 0; i < visible; i++) {
            int idx = i + scrollOffset;
            if (idx < 0 || idx >= items.size()) {
                return false;
            }
            MenuItem mi = (MenuItem) items.elementAt(idx);
            if (!mi.enabled) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same scan as hasMoreBelow but over one row fewer, so the last visible row is left out of the
     * check.
     */
    private boolean hasMoreAfterPage() {
        int visible = visibleRows - 1;
        for (int i = 0; i < visible; i++) {
            int idx = i + scrollOffset;
            if (idx < 0 || idx >= items.size()) {
                return false;
            }
            MenuItem mi = (MenuItem) items.elementAt(idx);
            if (!mi.enabled) {
                return true;
            }
        }
        return false;
    }

    private int findNextUnchecked() {
        int visible = visibleRows;
        // Short lists shrink the scan window so it never runs past the last item.
        if (items.size() - scrollOffset < visibleRows) {
            visible = items.size() - scrollOffset;
        }
        int start = selectedItem;
        // With no current choice the scan starts just after scrollOffset; e.g. scrollOffset 4, 5
        // visible rows and selectedItem -1 check indexes 5 to 8 and return the first one with
        // enabled false, or -1.
        if (selectedItem == -1) {
            start = scrollOffset;
        }
        int end = scrollOffset + visible;
        for (int i = start + 1; i < end; i++) {
            MenuItem mi = (MenuItem) items.elementAt(i);
            if (!mi.enabled) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Walks up from the row above the cursor to the top visible row (scrollOffset, inclusive) and
     * returns the first item with enabled false, or -1 if there is none on the page above.
     */
    private int findPrevUnchecked() {
        int cur = selectedItem;
        for (int i = cur - 1; i >= scrollOffset; i--) {
            MenuItem mi = (MenuItem) items.elementAt(i);
            if (!mi.enabled) {
                return i;
            }
        }
        return -1;
    }

    /**
     * In two passes, finds the largest width, taking the stored extra of kind-3 items and the
     * measured text width of kind-4 items, then writes that maximum into extra for kinds 0, 3, 4
     * and 5. For example, a kind-3 extra of 40 and kind-4 text 52 pixels wide give every such item
     * 52.
     */
    private int alignHeightsAll() {
        int max = 0;
        int i = 0;
        while (i < items.size()) {
            MenuItem mi = (MenuItem) items.elementAt(i);
            int w = mi.offset;
            switch (mi.kind) {
                case 3:
                    if (w > max) {
                        max = w;
                    }
                    break;
                case 4:
                    int tw = textFont.stringWidth(mi.text);
                    if (tw > max) {
                        max = tw;
                    }
                    break;
            }
            i++;
        }

        i = 0;
        while (i < items.size()) {
            MenuItem mi = (MenuItem) items.elementAt(i);
            switch (mi.kind) {
                case 0:
                case 3:
                case 4:
                case 5:
                    mi.offset = max;
                    break;
            }
            i++;
        }
        return max;
    }

    /**
     * Works like alignHeightsAll, except that kinds 0 and 5 also count toward the maximum before
     * it is copied into every kind 0, 3, 4 and 5 item.
     */
    private int alignHeightsSubset() {
        int max = 0;
        int i = 0;
        while (i < items.size()) {
            MenuItem mi = (MenuItem) items.elementAt(i);
            int w = mi.offset;
            switch (mi.kind) {
                case 0:
                case 3:
                case 5:
                    if (w > max) {
                        max = w;
                    }
                    break;
                case 4:
                    int tw = textFont.stringWidth(mi.text);
                    if (tw > max) {
                        max = tw;
                    }
                    break;
            }
            i++;
        }

        i = 0;
        while (i < items.size()) {
            MenuItem mi = (MenuItem) items.elementAt(i);
            switch (mi.kind) {
                case 0:
                case 3:
                case 4:
                case 5:
                    mi.offset = max;
                    break;
            }
            i++;
        }
        return max;
    }

    private void drawRows(Graphics g) {
        int y = tableTop;
        for (int i = 0; i < cellText.length; i++) {
            // startX comes from MiscUtils.halfDifference of the 128-pixel width and totalWidth,
            // and is forced to 0 when the table is wider than 128; tableLeft is not used here.
            int startX = MiscUtils.halfDifference(128, totalWidth);
            if (totalWidth > 128)
                startX = 0;
            int x = startX;
            // Frame 0 is the left cap, frame 3 the column fill, frame 1 the separator after each
            // column and frame 2 the right cap.
            buttonPanel.setFrame(0);
            buttonPanel.draw(g, x, y);
            x += buttonPanel.cellWidth;
            for (int j = 0; j < columnWidths.length; j++) {
                buttonPanel.setFrame(3);
                for (int k = 0; k < columnWidths[j]; k++) {
                    buttonPanel.draw(g, x, y);
                    x += buttonPanel.cellWidth;
                }
                // The first column is left-aligned at the start of its tiles; every other column
                // is right-aligned against the column's right edge.
                switch (j) {
                    case 0:
                        textFont.drawString(g, x - (columnWidths[j] * buttonPanel.cellWidth), y + textOffsetY, cellText[i][j]);
                        break;
                    default:
                        textFont.drawString(g, x - textFont.stringWidth(cellText[i][j]), y + textOffsetY, cellText[i][j]);
                        break;
                }
                buttonPanel.setFrame(1);
                buttonPanel.draw(g, x, y);
                x += buttonPanel.cellWidth;
            }
            // Steps back one tile so the right cap is drawn over the last separator. For widths
            // {3,2} with 8-pixel tiles, the cap sits at 0, the columns fill 8–32 and 40–56, and
            // frame 2 replaces the separator at 56, giving 64 pixels, which matches layoutColumns'
            // (5 + 2 + 1) * 8.
            x -= buttonPanel.cellWidth;
            buttonPanel.setFrame(2);
            buttonPanel.draw(g, x, y);
            x += buttonPanel.cellWidth;
            y += buttonPanel.cellHeight;
        }
    }

    /**
     * Must run before setCell and layoutColumns, because those read cellText and cellText[0];
     * every cell starts as "" and every width as 0.
     */
    public void initTable(int columns, int rows) {
        cellText = new String[rows][columns];
        for (int i = 0; i < cellText.length; i++) {
            for (int j = 0; j < cellText[0].length; j++) {
                cellText[i][j] = "";
            }
        }
        columnWidths = new int[columns];
        for (int i = 0; i < columnWidths.length; i++) {
            columnWidths[i] = 0;
        }
        // State 24 is the one showGameMenu sets, so opening a table from another table keeps
        // lastScreen pointing at the screen active before the first one.
        if (screenState != 24) {
            previousScreen = screenState;
        }
        pendingLayout = 14;
    }

    /**
     * Sizes column 0 from the widest of the header and each waitingList name, and column 2 from
     * the widest "wins(chips)" string, both rounded up to whole tiles. Column 1 gets whatever
     * width is left.
     */
    public static void computeStakeColumnWidths() {
        int columnCount = 3;
        columnWidths = new int[columnCount];

        for (int i = 0; i < columnWidths.length; i++) {
            columnWidths[i] = 0;
        }

        int colIdx = 0;
        int colWidth = textFont.stringWidth(tableHeaders[colIdx]);
        int maxWidth = colWidth;

        for (int i = 0; i < BackEnd.waitingList.length; i++) {
            colWidth = textFont.stringWidth(BackEnd.waitingList[i].title);
            if (colWidth > maxWidth)
                maxWidth = colWidth;
        }

        // Rounds up to whole tiles: 37 pixels with 8-pixel tiles gives 4, plus 1 for the
        // remainder, so 5.
        int cellCount = maxWidth / buttonPanel.cellWidth;
        if (maxWidth % buttonPanel.cellWidth != 0)
            cellCount++;

        columnWidths[colIdx] = cellCount;

        colIdx = 2;
        colWidth = textFont.stringWidth(tableHeaders[colIdx]);
        maxWidth = colWidth;

        for (int i = 0; i < BackEnd.waitingList.length; i++) {
            clearTextBuffer();
            textBuffer.append(BackEnd.waitingList[i].count);
            textBuffer.append("(");
            textBuffer.append(BackEnd.waitingList[i].mode);
            textBuffer.append(")");
            colWidth = textFont.stringWidth(textBuffer);
            if (colWidth > maxWidth)
                maxWidth = colWidth;
        }

        cellCount = maxWidth / buttonPanel.cellWidth;
        if (maxWidth % buttonPanel.cellWidth != 0)
            cellCount++;

        columnWidths[colIdx] = cellCount;

        colIdx = 1;
        // Column 1 takes the tiles left after the other two columns and the columnCount + 1 caps
        // and separators. With 8-pixel tiles and columns of 5 and 4, that is 128 / 8 - 5 - 4 - 3 -
        // 1 = 3. The usable width drops to 124 pixels when waitingList has more entries than
        // tableVisibleRows.
        if (BackEnd.waitingList.length > tableVisibleRows) {
            columnWidths[colIdx] = 124 / buttonPanel.cellWidth - columnWidths[0] - columnWidths[2] - columnCount - 1;
        } else {
            columnWidths[colIdx] = 128 / buttonPanel.cellWidth - columnWidths[0] - columnWidths[2] - columnCount - 1;
        }
    }

    /**
     * Same sizing as computeStakeColumnWidths, but uses seatHeaders and the wider
     * "wins/losses(chips)" text, which gets a trailing "*" inside the brackets for entries whose
     * rank is not -1. The 124-pixel width applies when waitingList is longer than
     * gridVisibleCount.
     */
    public static void computeNetColumnWidths() {
        int columnCount = 3;
        columnWidths = new int[columnCount];

        for (int i = 0; i < columnWidths.length; i++) {
            columnWidths[i] = 0;
        }

        int colIdx = 0;
        int colWidth = textFont.stringWidth(netHeaders[colIdx]);
        int maxWidth = colWidth;

        for (int i = 0; i < BackEnd.waitingList.length; i++) {
            colWidth = textFont.stringWidth(BackEnd.waitingList[i].title);
            if (colWidth > maxWidth)
                maxWidth = colWidth;
        }

        int cellCount = maxWidth / buttonPanel.cellWidth;
        if (maxWidth % buttonPanel.cellWidth != 0)
            cellCount++;

        columnWidths[colIdx] = cellCount;

        colIdx = 2;
        colWidth = textFont.stringWidth(netHeaders[colIdx]);
        maxWidth = colWidth;

        for (int i = 0; i < BackEnd.waitingList.length; i++) {
            clearTextBuffer();
            textBuffer.append(BackEnd.waitingList[i].count);
            textBuffer.append("/");
            textBuffer.append(BackEnd.waitingList[i].seats);
            textBuffer.append("(");
            textBuffer.append(BackEnd.waitingList[i].mode);
            if (BackEnd.waitingList[i].queueIndex != -1) {
                textBuffer.append("*");
            }
            textBuffer.append(")");

            colWidth = textFont.stringWidth(textBuffer);
            if (colWidth > maxWidth)
                maxWidth = colWidth;
        }

        cellCount = maxWidth / buttonPanel.cellWidth;
        if (maxWidth % buttonPanel.cellWidth != 0)
            cellCount++;

        columnWidths[colIdx] = cellCount;

        colIdx = 1;
        if (BackEnd.waitingList.length > gridVisibleCount) {
            columnWidths[colIdx] = 124 / buttonPanel.cellWidth - columnWidths[0] - columnWidths[2] - columnCount - 1;
        } else {
            columnWidths[colIdx] = 128 / buttonPanel.cellWidth - columnWidths[0] - columnWidths[2] - columnCount - 1;
        }
    }

    public void layoutColumns() {
        totalWidth = 0;
        // Sizes each column to its widest cell, rounded up to whole tiles, and keeps a running
        // total of tiles in totalWidth.
        for (int column = 0; column < cellText[0].length; column++) {
            int columnWidth = 0;

            for (int row = 0; row < cellText.length; row++) {
                int cellW = textFont.stringWidth(cellText[row][column]);
                if (cellW > columnWidth)
                    columnWidth = cellW;
            }

            int widthInTiles = columnWidth / buttonPanel.cellWidth;
            if (columnWidth % buttonPanel.cellWidth != 0)
                widthInTiles++;

            columnWidths[column] = widthInTiles;
            totalWidth += widthInTiles;
        }

        // Adds one tile for each separator plus the closing cap, then converts the tile count to
        // pixels; this is the same count drawRows lays down.
        totalWidth += columnWidths.length + 1;
        totalWidth *= buttonPanel.cellWidth;

        tableLeft = MiscUtils.halfDifference(128, totalWidth) - 8 - 8;

        // The table is centred vertically in the space above the button bar: listY minus the bar
        // height, minus 2 pixels.
        int usedHeight = listY - buttonBar.cellHeight - 2;

        int tableH = cellText.length * buttonPanel.cellHeight;

        tableTop = MiscUtils.halfDifference(usedHeight, tableH);
    }

    /**
     * Writes outside the table are dropped without error, and null is stored as "", so drawRows
     * and the width code never meet a null cell.
     */
    public void setCell(int column, int row, String value) {
        if (row < 0 || row >= cellText.length)
            return;
        if (column < 0 || column >= cellText[0].length)
            return;
        if (value == null) {
            value = "";
        }
        cellText[row][column] = value;
    }

    public static void drawSeparator(Graphics gfx) {
        // The bar's vertical position comes from MiscUtils.halfDifference(160, 0) plus the button
        // bar height minus 11; horizontally it sits 6 pixels right of menuX.
        int midY = MiscUtils.halfDifference(160, 0);

        int startX = menuX + 6;
        int startY = midY + (buttonBar.cellHeight - 6 - 5);

        gfx.setColor(0xFEC500);
        // Draws an outline ProgressTimer.length wide and 5 high, then fills ProgressTimer.position
        // - 1 pixels inside it; a position of 1 or less gives a fill width of zero or less, which
        // MIDP draws as nothing.
        gfx.drawRect(startX, startY, ProgressTimer.length, 5);
        gfx.fillRect(startX + 1, startY + 1, ProgressTimer.position - 1, 4);
    }

    private void showAbout() {
        synchronized (lock) {
            MenuItem spacer1 = new MenuItem();
            spacer1.kind = 2;
            spacer1.enabled = true;

            MenuItem spacer2 = new MenuItem();
            spacer2.kind = 2;
            spacer2.enabled = true;

            setSoftKeys(spacer1, spacer2);

            StringBuffer buf = new StringBuffer();

            // Version line and about text go in as a single string, so addTextLines handles them
            // as one block.
            buf.append(Localizer.getString("ver"));
            buf.append(" ");
            buf.append(GameClient.version);
            buf.append(" ");
            buf.append(Localizer.getString("about_text"));

            addTextLines(buf.toString(), 1);

            refreshLayout(true);
        }
    }

    private void showAdvert() {
        synchronized (lock) {
            MenuItem a1 = new MenuItem();
            a1.kind = 2;
            a1.enabled = true;
            MenuItem a2 = new MenuItem();
            a2.kind = 2;
            a2.enabled = true;

            setSoftKeys(a1, a2);
            setRightKey("", 31, 1);
            setLeftKey("", 99, 2);

            // advertStep selects both the sprite (18 + step) and the text key "adv_g_" + step, so
            // showAdvert always restarts at sprite 18 and key adv_g_0.
            advertStep = 0;

            addSeatRows(AssetLoader.getSprite(18 + advertStep), 1);
            String s = Localizer.getString("adv_g_" + advertStep);

            addTextLines(s, 1);
            addTextLines(Localizer.getString("go_wap"), 1);

            refreshLayout(true);
        }
    }

    private void showNextAdvert() {
        synchronized (lock) {
            // Advances the same step for both the sprite and the text; e.g. step 3 shows sprite 21
            // and key adv_g_3. No upper bound is applied here after step 6.
            advertStep++;
            if (advertStep == 6) {
                MenuItem p1 = new MenuItem();
                p1.kind = 2;
                p1.enabled = true;
                MenuItem p2 = new MenuItem();
                p2.kind = 2;
                p2.enabled = true;

                setSoftKeys(p1, p2);
            } else {
                MenuItem n1 = new MenuItem();
                n1.kind = 2;
                n1.enabled = true;
                MenuItem n2 = new MenuItem();
                n2.kind = 2;
                n2.enabled = true;

                setSoftKeys(n1, n2);
                setRightKey("", 31, 1);
            }
            setLeftKey("", 99, 2);

            addSeatRows(AssetLoader.getSprite(18 + advertStep), 1);
            String s = Localizer.getString("adv_g_" + advertStep);
            addTextLines(s, 1);
            addTextLines(Localizer.getString("go_wap"), 1);

            refreshLayout(true);
        }
    }

    private void showControls() {
        synchronized (lock) {
            MenuItem s1 = new MenuItem();
            s1.kind = 2;
            s1.enabled = true;
            MenuItem s2 = new MenuItem();
            s2.kind = 2;
            s2.enabled = true;

            setSoftKeys(s1, s2);

            // Text mode 0 is used here, unlike the about and advert pages, which use mode 1.
            addTextLines(Localizer.getString("controld"), 0);

            refreshLayout(true);
        }
    }

    private void showDifficulty() {
        synchronized (lock) {
            // Unlike the text pages, this clears the menu first, so only the table is left.
            clearLists();

            initTable(2, 3);

            // Column 0 holds the label and column 1 the stored long setting for indexes 0, 1 and
            // 2, one row each.
            setCell(0, 0, Localizer.getString("easy_full"));
            setCell(1, 0, String.valueOf(SettingsStore.getHighScore(0)));
            setCell(0, 1, Localizer.getString("mid_full"));
            setCell(1, 1, String.valueOf(SettingsStore.getHighScore(1)));
            setCell(0, 2, Localizer.getString("hard_full"));
            setCell(1, 2, String.valueOf(SettingsStore.getHighScore(2)));

            layoutColumns();
            // The right soft key is set before showGameMenu rebuilds the menu.
            setRightKey("", footerRow, 1);
            showGameMenu();
        }
    }

    public void showBankroll() {
        synchronized (lock) {
            // Holds two rows; a value cell is only filled when its number is zero or more,
            // otherwise it keeps the "" set by initTable.
            initTable(2, 2);

            setCell(0, 0, "GoldCoins");

            if (BackEnd.goldBalance >= 0L)
                setCell(1, 0, String.valueOf(BackEnd.goldBalance));

            setCell(0, 1, Localizer.getString("chipss"));

            if (BackEnd.chipBalance >= 0L)
                setCell(1, 1, String.valueOf(BackEnd.chipBalance));

            layoutColumns();

            // Replaces the centred tableTop from layoutColumns so the table ends 12 pixels above
            // the button bar; e.g. listY 140, a 16-pixel bar and two 12-pixel rows give 140 - 16 -
            // 12 - 24 = 88.
            int maxTableH = listY - buttonBar.cellHeight - 2 - 10;
            int tableH = cellText.length * buttonPanel.cellHeight;
            tableTop = maxTableH - tableH;

            // showGameMenu switches screenState to 24; restoring it afterwards lets the menu be
            // rebuilt while this screen keeps its current state.
            int preserve = screenState;
            showGameMenu();
            screenState = preserve;
        }
    }

    private void showNetHelp() {
        synchronized (lock) {
            MenuItem pad1 = new MenuItem();
            pad1.kind = 2;
            pad1.enabled = true;

            MenuItem pad2 = new MenuItem();
            pad2.kind = 2;
            pad2.enabled = true;

            setSoftKeys(pad1, pad2);

            addTextLines(Localizer.getString("instr_net"), 0);

            refreshLayout(true);
        }
    }

    private void showNetHelpFull() {
        synchronized (lock) {
            MenuItem x1 = new MenuItem();
            x1.kind = 2;
            x1.enabled = true;
            MenuItem x2 = new MenuItem();
            x2.kind = 2;
            x2.enabled = true;

            setSoftKeys(x1, x2);

            // The three instruction strings are joined into one string before addTextLines, so
            // they come out as one block of text.
            StringBuffer buf = new StringBuffer();

            buf.append(Localizer.getString("instr_net1"));
            buf.append(Localizer.getString("instr_net2"));
            buf.append(Localizer.getString("instr_net3"));

            addTextLines(buf.toString(), 0);

            refreshLayout(true);
        }
    }

    private void showNetHelpMore() {
        synchronized (lock) {
            MenuItem y1 = new MenuItem();
            y1.kind = 2;
            y1.enabled = true;
            MenuItem y2 = new MenuItem();
            y2.kind = 2;
            y2.enabled = true;

            setSoftKeys(y1, y2);

            // Passed as two separate addTextLines calls, so each string starts its own block.
            addTextLines(Localizer.getString("instr_net4"), 0);
            addTextLines(Localizer.getString("instr_net5"), 0);

            refreshLayout(true);
        }
    }

    private void showUpdatePrompt(int updateType) {
        synchronized (lock) {
            // Only 128 and 129 add content; any other value adds nothing to items before
            // refreshLayout runs.
            switch (updateType) {
                case 128:
                    MenuItem q1 = new MenuItem();
                    q1.kind = 2;
                    q1.enabled = true;
                    MenuItem q2 = new MenuItem();
                    q2.kind = 2;
                    q2.enabled = true;

                    setSoftKeys(q1, q2);

                    addTextLines(Localizer.getString("crit_update_t"), 0);
                    break;
                case 129:
                    MenuItem r1 = new MenuItem();
                    r1.kind = 2;
                    r1.enabled = true;
                    MenuItem r2 = new MenuItem();
                    r2.kind = 2;
                    r2.enabled = true;

                    setSoftKeys(r1, r2);

                    addTextLines(Localizer.getString("reg_update_t"), 0);
                    break;
            }

            refreshLayout(true);
        }
    }

    public static int hoverSlot = -1;
    public static int pendingSlot = -1;
    public static int previousState = -1;
    private static int scrollBarTop;
    public static int lastState;
    public static int messageCount;
    private static int scrollTrackHeight;
    private static int thumbHeight;
    public static int frame;
    public static int cursorX;
    public static int cursorY;
    public static TileSheet backgroundSprite = null;
    public static TileSheet headerSprite = null;
    private static StringBuffer genericBuffer = new StringBuffer();
    private static String[] messageLines;
    public static int messageOffset;
    private static int rowStride;
    private static int listTop = 0;
    private static int topPadding = 0;
    private static int selectedSlot = 0;
    private static int selectPage = 0;
    public static int defaultRowHeight = 14;
    public static int scrollTick = 0;
    private static int arrowShift;
    private static int vSpacing;
    private static int column2x;
    private static int column1x;
    private static int infoWidth = 0;
    private static int infoHeight = 0;
    private static int infoTop = 0;
    private static int boxWidth = 0;
    private static int boxHeight = 0;
    private static int boxTop = 0;

    private void showCombinations() {
        synchronized (lock) {
            setSoftKeys(new MenuItem(2), new MenuItem(2));
            addTextLines(Localizer.getString("comb") + Localizer.getString("comb0") + Localizer.getString("comb1") + Localizer.getString("comb2") + Localizer.getString("comb3") + Localizer.getString("comb4") + Localizer.getString("comb5") + Localizer.getString("comb6") + Localizer.getString("comb7") + Localizer.getString("comb8") + Localizer.getString("comb9"), 0);
            refreshLayout(true);
        }
    }

    private void showRules() {
        synchronized (lock) {
            setSoftKeys(new MenuItem(2), new MenuItem(2));
            addTextLines(Localizer.getString("rules0") + Localizer.getString("rules1") + Localizer.getString("rules2") + Localizer.getString("rules3") + Localizer.getString("rules4") + Localizer.getString("rules5") + Localizer.getString("rules6") + Localizer.getString("rules7") + Localizer.getString("rules8") + Localizer.getString("rules9") + Localizer.getString("rules10") + Localizer.getString("trade0") + Localizer.getString("trade1") + Localizer.getString("trade2") + Localizer.getString("trade3") + Localizer.getString("trade4") + Localizer.getString("trade5") + Localizer.getString("trade6") + Localizer.getString("trade7"), 0);
            refreshLayout(true);
        }
    }

    public void showSessionStats(long gold, long chips, int played, int won) {
        synchronized (lock) {
            initTable(2, 4);
            clearLists();
            setCell(0, 0, "JagMoney");
            setCell(1, 0, String.valueOf(gold));
            setCell(0, 1, Localizer.getString("chipss"));
            setCell(1, 1, String.valueOf(chips));
            setCell(0, 2, Localizer.getString("hands_played"));
            setCell(1, 2, String.valueOf(played));
            setCell(0, 3, Localizer.getString("hands_won"));
            setCell(1, 3, String.valueOf(won));
            layoutColumns();
            addHeaderRow("", 80, 1);
            showGameMenu();
        }
    }

    // Draws the scroll bar of the list screens; other screens have none.
    private void drawScrollBar(Graphics graphics) {
        graphics.setColor(0xFFFFFF);
        int x;
        int top;
        int thumbY;
        switch (screenState) {
            case 11: 
            case 12: {
                x = 125;
                top = 0 + buttonPanel.cellHeight + messageHeight;
                thumbY = top + 1 + pageHeight * scrollOffset / items.size();
                break;
            }
            case 16: {
                x = 125;
                top = 0 + marginTop;
                thumbY = top + 1 + pageHeight * scrollOffset / (items.size() - 1);
                break;
            }
            case 23: {
                x = 122;
                top = 10;
                thumbY = top + 1 + pageHeight * scrollOffset / items.size();
                break;
            }
            default: {
                return;
            }
        }
        graphics.drawRect(x, top, 1, pageHeight - 1);
        graphics.fillRect(x - 1, thumbY, 4, scrollStep);
        graphics.setColor(16711680);
        graphics.fillRect(x, thumbY + 1, 2, scrollStep - 2);
    }

    public void saveMenuState() {
        savedCursor = selectedItem;
        savedScrollOffset = scrollOffset;
    }

    private void drawCard(int suit, int rank, boolean dim, boolean split, int x, int y, Graphics graphics) {
        if (dim) {
            cardSprite.setFrame(1);
        } else {
            cardSprite.setFrame(0);
        }
        switch (suit) {
            case 0: 
            case 1: {
                cardSymbolSprite.setRow(0);
                break;
            }
            case 2: 
            case 3: {
                cardSymbolSprite.setRow(1);
            }
        }
        if (split) {
            graphics.setClip(x + GameClient.slideOffset, y, halfCardWidth - GameClient.slideOffset, cardSprite.cellHeight);
            cardSprite.draw(graphics, x + GameClient.slideOffset, y);
            cardSymbolSprite.setFrame(rank - 2);
            cardSymbolSprite.draw(graphics, x + symbolOffsetX + GameClient.slideOffset, y + symbolOffsetY);
            cardSymbolSprite.setFrame(14 + (suit - 1));
            cardSymbolSprite.draw(graphics, x + symbolOffsetX + GameClient.slideOffset, y + cardSprite.cellHeight - symbolOffsetY - cardSymbolSprite.cellHeight);
            graphics.setClip(x + cardWidth - halfCardWidth - cardWidthRemainder, y, halfCardWidth - GameClient.slideOffset + cardWidthRemainder, cardSprite.cellHeight);
            cardSprite.draw(graphics, x - GameClient.slideOffset, y);
            cardSymbolSprite.setFrame(rank - 2);
            cardSymbolSprite.draw(graphics, x + symbolOffsetX - GameClient.slideOffset, y + symbolOffsetY);
            cardSymbolSprite.setFrame(14 + (suit - 1));
            cardSymbolSprite.draw(graphics, x + symbolOffsetX - GameClient.slideOffset, y + cardSprite.cellHeight - symbolOffsetY - cardSymbolSprite.cellHeight);
            graphics.setClip(0, 0, 128, 160);
        } else {
            cardSprite.draw(graphics, x, y);
            cardSymbolSprite.setFrame(rank - 2);
            cardSymbolSprite.draw(graphics, x + symbolOffsetX, y + symbolOffsetY);
            cardSymbolSprite.setFrame(14 + (suit - 1));
            cardSymbolSprite.draw(graphics, x + symbolOffsetX, y + cardSprite.cellHeight - symbolOffsetY - cardSymbolSprite.cellHeight);
        }
    }

    public static void clearMessageLines() {
        for (int i = 0; i < logLines.length; ++i) {
            logLines[i] = "";
        }
    }

    private int drawBetBox(Graphics graphics, String text, int width, int x, int y, boolean selected) {
        int pos;
        int middleCells = width / betBoxSprite.cellWidth;
        int curX = x;
        int frameShift = 0;
        if (selected) {
            frameShift = betBoxSprite.columns >> 1;
        }
        betBoxSprite.setFrame(0 + frameShift);
        betBoxSprite.setRow(1);
        betBoxSprite.draw(graphics, curX, y);
        curX += betBoxSprite.cellWidth;
        for (pos = 0; pos < middleCells; ++pos) {
            betBoxSprite.setFrame(1 + frameShift);
            betBoxSprite.draw(graphics, curX, y);
            curX += betBoxSprite.cellWidth;
        }
        betBoxSprite.setFrame(2 + frameShift);
        betBoxSprite.draw(graphics, curX, y);
        curX += betBoxSprite.cellWidth;
        pos = x + MiscUtils.halfDifference((middleCells + 2) * betBoxSprite.cellWidth, textFont.stringWidth(text));
        textFont.drawString(graphics, pos, y + MiscUtils.halfDifference(betBoxSprite.cellHeight, textFont.getCellHeight()), text);
        return curX;
    }

    private void drawBuyInPanel(Graphics graphics) {
        graphics.setClip(0, 0, 128, 160);
        drawFrame(graphics, MiscUtils.halfDifference(112, buyInTextWidth), buyInPanelTop, buyInTextWidth + 8 + 8, buyInPanelHeight);
        int curY = buyInPanelTop + 10;
        setTextBuffer(Localizer.getString("table") + ":" + " " + BackEnd.statusText);
        int textX = 8 + MiscUtils.halfDifference(112, textFont.stringWidth(textBuffer));
        textFont.drawString(graphics, textX, curY, textBuffer);
        curY += textFont.getCellHeight() + 1;
        long buyInMax = BackEnd.maxCash - BackEnd.players[BackEnd.humanIndex].stack;
        if (buyInMax < 0L) {
            buyInMax = 0L;
        }
        switch (BackEnd.currency) {
            case 0: {
                long balance = BackEnd.goldBalance;
                if (buyInMax > balance) {
                    buyInMax = balance;
                }
                setTextBuffer(Localizer.getString("balance_jm") + " " + balance);
                break;
            }
            case 1: {
                long balance = BackEnd.chipBalance - BackEnd.players[BackEnd.humanIndex].stack - BackEnd.players[BackEnd.humanIndex].bet - BackEnd.potShares[BackEnd.humanIndex];
                if (buyInMax > balance) {
                    buyInMax = balance;
                }
                setTextBuffer(Localizer.getString("balance_ch") + " " + balance);
                break;
            }
            default: {
                break;
            }
        }
        textX = 8 + MiscUtils.halfDifference(112, textFont.stringWidth(textBuffer));
        textFont.drawString(graphics, textX, curY, textBuffer);
        curY += textFont.getCellHeight() + 1;
        int itemIndex = 0;
        int boxX = MiscUtils.halfDifference(128, buyInTextWidth);
        if (BackEnd.players[BackEnd.humanIndex].stack <= 0L) {
            drawButtonBox(graphics, Localizer.getString("min"), ((MenuItem)items.elementAt(itemIndex)).offset, boxX, curY, scrollOffset + itemIndex == selectedItem);
            clearTextBuffer();
            textBuffer.append(BackEnd.minCash);
            textFont.drawString(graphics, 128 - boxX - textFont.stringWidth(textBuffer), curY, textBuffer);
        }
        curY += textFont.getCellHeight() + 1 + (textFont.getCellHeight() + 1);
        itemIndex = 2;
        drawButtonBox(graphics, Localizer.getString("max"), ((MenuItem)items.elementAt(itemIndex)).offset, boxX, curY, scrollOffset + itemIndex == selectedItem);
        clearTextBuffer();
        textBuffer.append(buyInMax);
        textFont.drawString(graphics, 128 - boxX - textFont.stringWidth(textBuffer), curY, textBuffer);
        curY += textFont.getCellHeight() + 1 + (textFont.getCellHeight() + 1);
        itemIndex = 4;
        setTextBuffer(Localizer.getString("buyin"));
        textFont.drawString(graphics, boxX, curY, textBuffer);
        textX = 128 - boxX - (((MenuItem)items.elementAt(itemIndex)).offset / betBoxSprite.cellWidth + 2) * betBoxSprite.cellWidth;
        clearTextBuffer();
        textBuffer.append(BackEnd.cashBuffer);
        drawBetBox(graphics, textBuffer.toString(), ((MenuItem)items.elementAt(itemIndex)).offset, textX, curY, scrollOffset + itemIndex == selectedItem);
        curY += textFont.getCellHeight() + 1 + (textFont.getCellHeight() + 1);
    }

    private void drawItemList(Graphics graphics) {
        int width = infoPanelWidth;
        int left = MiscUtils.halfDifference(128, width);
        graphics.setClip(left, 0, width, 160);
        drawFrame(graphics, left, infoPanelTop, width, infoPanelHeight);
        int curY = infoPanelTop + 10;
        int rows = visibleRows < items.size() ? visibleRows : items.size();
        MultiFont.underline = false;
        graphics.setClip(8, curY, 112, rows * lineHeight);
        for (int i = 0; i < items.size() - scrollOffset; ++i) {
            int boxX;
            int curX;
            int middleCells;
            MenuItem menuItem = (MenuItem)items.elementAt(i + scrollOffset);
            switch (menuItem.kind) {
                case 0: {
                    String text = menuItem.text;
                    switch (menuItem.align) {
                        default: {
                            curX = 8 + left;
                            break;
                        }
                        case 1: {
                            curX = 8 + MiscUtils.halfDifference(112, textFont.stringWidth(text));
                            break;
                        }
                        case 2: {
                            curX = 120 - left - textFont.stringWidth(text);
                        }
                    }
                    textFont.drawString(graphics, curX, curY, text);
                    break;
                }
                case 1: {
                    switch (menuItem.align) {
                        default: {
                            curX = 8;
                            break;
                        }
                        case 1: {
                            curX = 8 + MiscUtils.halfDifference(112, menuItem.sprite.cellWidth);
                            break;
                        }
                        case 2: {
                            curX = 120 - menuItem.sprite.cellWidth;
                        }
                    }
                    menuItem.sprite.draw(graphics, curX, curY);
                    break;
                }
                case 2: {
                    // Walk back to the item owning this continuation row and draw its sprite shifted up
                    curX = i + scrollOffset;
                    int rowsUp = 0;
                    MenuItem owner;
                    for (owner = (MenuItem)items.elementAt(curX); owner.kind == 2; owner = (MenuItem)items.elementAt(curX)) {
                        ++rowsUp;
                        --curX;
                    }
                    owner.sprite.draw(graphics, MiscUtils.halfDifference(128, owner.sprite.cellWidth), curY - rowsUp * lineHeight);
                    break;
                }
                case 3: {
                    if (i >= rows - 1) break;
                    middleCells = menuItem.offset / betBoxSprite.cellWidth;
                    switch (menuItem.align) {
                        default: {
                            boxX = 8;
                            break;
                        }
                        case 1: {
                            boxX = 8 + MiscUtils.halfDifference(112, betBoxSprite.cellWidth * (middleCells + 2));
                            break;
                        }
                        case 2: {
                            boxX = 120 - betBoxSprite.cellWidth * (middleCells + 2);
                        }
                    }
                    drawBetBox(graphics, menuItem.text, menuItem.offset, boxX, curY, selectedItem == i + scrollOffset);
                    break;
                }
                case 4: {
                    if (i >= rows - 1) break;
                    middleCells = menuItem.offset / betBoxSprite.cellWidth;
                    switch (menuItem.align) {
                        default: {
                            boxX = 8;
                            break;
                        }
                        case 1: {
                            boxX = 8 + MiscUtils.halfDifference(112, betBoxSprite.cellWidth * (middleCells + 2));
                            break;
                        }
                        case 2: {
                            boxX = 120 - betBoxSprite.cellWidth * (middleCells + 2);
                        }
                    }
                    drawButtonBox(graphics, menuItem.text, menuItem.offset, boxX, curY, selectedItem == i + scrollOffset);
                    break;
                }
                case 5: {
                    middleCells = menuItem.offset / betBoxSprite.cellWidth;
                    switch (menuItem.align) {
                        default: {
                            boxX = 8;
                            break;
                        }
                        case 1: {
                            boxX = 8 + MiscUtils.halfDifference(112, betBoxSprite.cellWidth * (middleCells + 2));
                            break;
                        }
                        case 2: {
                            boxX = 120 - betBoxSprite.cellWidth * (middleCells + 2);
                        }
                    }
                    drawCheckItem(graphics, menuItem.text, menuItem.offset, boxX, curY, selectedItem == i + scrollOffset, menuItem.flag);
                }
            }
            curY += textFont.getCellHeight() + 1;
        }
        MultiFont.underline = false;
        graphics.setClip(0, 0, 128, 160);
    }

    private void measureInfoWidth() {
        int balanceWidth = 0;
        buyInTextWidth = textFont.stringWidth(Localizer.getString("table") + ":" + " " + BackEnd.statusText);
        switch (BackEnd.currency) {
            default: {
                break;
            }
            case 0: {
                balanceWidth = textFont.stringWidth(Localizer.getString("balance_jm") + " " + BackEnd.goldBalance);
                break;
            }
            case 1: {
                balanceWidth = textFont.stringWidth(Localizer.getString("balance_ch") + " " + BackEnd.chipBalance);
            }
        }
        if (balanceWidth > buyInTextWidth) {
            buyInTextWidth = balanceWidth;
        }
        int minWidth = ((MenuItem)items.elementAt(0)).offset + textFont.stringWidth(String.valueOf(BackEnd.minCash));
        if (minWidth > buyInTextWidth) {
            buyInTextWidth = minWidth;
        }
        int buyInWidth = textFont.getCellWidth() * String.valueOf(BackEnd.maxCash).length() + textFont.stringWidth(Localizer.getString("buyin"));
        if (buyInWidth > buyInTextWidth) {
            buyInTextWidth = buyInWidth;
        }
    }

    private void buildInfoLines() {
        synchronized (lock) {
            try {
                setSoftKeys(new MenuItem(2), new MenuItem(2));
                setLeftKey("", 19, 2);
                setRightKey("", 28, 1);
                if (BackEnd.players[BackEnd.humanIndex].stack <= 0L) {
                    addTextLine(Localizer.getString("min"), 38, textFont.stringWidth(Localizer.getString("min")), 0);
                } else {
                    addTextLines("|", 1);
                    addTextLines("|", 1);
                }
                addTextLine(Localizer.getString("max"), 39, textFont.stringWidth(Localizer.getString("max")), 0);
                alignHeightsAll();
                clearTextBuffer();
                textBuffer.append(BackEnd.cashBuffer);
                int width = textFont.stringWidth(String.valueOf(BackEnd.maxCash));
                if (width < textFont.stringWidth(textBuffer)) {
                    width = textFont.stringWidth(textBuffer);
                }
                addWrappedRow(textBuffer.toString(), 43, width, 2);
                selectedItem = 4;
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    private void buildStatusLines() {
        synchronized (lock) {
            try {
                setSoftKeys(new MenuItem(2), new MenuItem(2));
                setRightKey("", 28, 1);
                addTextLines(Localizer.getString("table_sm") + ":" + " " + BackEnd.statusText, 1);
                addTextLines(Localizer.getString("player") + ":" + " " + GameClient.playerName, 1);
                if (BackEnd.humanIndex != -1) {
                    addTextLines(Localizer.getString("cash_on_table") + ":" + " " + BackEnd.players[BackEnd.humanIndex].stack, 1);
                }
                addTextLines(Localizer.getString("") + ":" + " " + BackEnd.goldBalance, 1);
                addTextLines(Localizer.getString("chipss") + ":" + " " + BackEnd.chipBalance, 1);
                String maxBetText = BackEnd.maxBetSize != -1L ? String.valueOf(BackEnd.maxBetSize) : "";
                addTextLines(Localizer.getString("partynopr") + ":" + " " + maxBetText, 1);
                String minBetText = BackEnd.minBetSize != -1L ? String.valueOf(BackEnd.minBetSize) : "";
                addTextLines(Localizer.getString("partyno") + ":" + " " + minBetText, 1);
                String autoBlindText = Localizer.getString("autoblind");
                int firstOption = items.size();
                addWrappedText(autoBlindText, 73, 1, BackEnd.ownFirstMove);
                if (BackEnd.humanIndex != -1) {
                    addWrappedText(Localizer.getString("next_hand"), 78, 1, BackEnd.humanWaiting);
                }
                infoPanelHeight = 20 + items.size() * (textFont.getCellHeight() + 1);
                infoPanelTop = MiscUtils.halfDifference(160 - logBoxHeight - bottomPadding, infoPanelHeight);
                infoPanelWidth = alignHeightsSubset() + 8 + 8 + betBoxSprite.cellWidth * 2;
                selectedItem = firstOption;
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    private int drawButtonBox(Graphics graphics, String text, int width, int x, int y, boolean selected) {
        int curX = x;
        int middleCells = width / betBoxSprite.cellWidth;
        int frameShift = 0;
        if (selected) {
            frameShift = betBoxSprite.columns >> 1;
        }
        betBoxSprite.setFrame(0 + frameShift);
        betBoxSprite.setRow(0);
        betBoxSprite.draw(graphics, curX, y);
        curX += betBoxSprite.cellWidth;
        for (int i = 0; i < middleCells; ++i) {
            betBoxSprite.setFrame(1 + frameShift);
            betBoxSprite.draw(graphics, curX, y);
            curX += betBoxSprite.cellWidth;
        }
        betBoxSprite.setFrame(2 + frameShift);
        betBoxSprite.draw(graphics, curX, y);
        curX += betBoxSprite.cellWidth;
        int textX = x + MiscUtils.halfDifference((middleCells + 2) * betBoxSprite.cellWidth, textFont.stringWidth(text));
        textFont.drawString(graphics, textX, y + MiscUtils.halfDifference(betBoxSprite.cellHeight, textFont.getCellHeight()), text);
        return curX;
    }

    private void drawCheckItem(Graphics graphics, String text, int width, int x, int y, boolean selected, boolean checked) {
        if (selected) {
            checkSprite.setFrame(1);
        } else {
            checkSprite.setFrame(0);
        }
        if (checked) {
            checkSprite.setRow(1);
        } else {
            checkSprite.setRow(0);
        }
        checkSprite.draw(graphics, x, y);
        int textX = x + checkSprite.cellWidth;
        textFont.drawString(graphics, textX, y + MiscUtils.halfDifference(betBoxSprite.cellHeight, textFont.getCellHeight()), " " + text);
    }

    private void drawAmountRow(Graphics graphics, int x, int y, boolean selected, String label, int amount) {
        int curX = x;
        textFont.drawString(graphics, curX, y, label);
        curX += textFont.stringWidth(label);
        int frameShift = 0;
        if (selected) {
            frameShift = betBoxSprite.columns >> 1;
        }
        int nextX = drawButtonBox(graphics, "-", 0, curX, y, selected);
        curX = nextX;
        String amountText = String.valueOf(amount);
        curX = drawBetBox(graphics, amountText, 0, curX, y, selected);
        nextX = curX;
        drawButtonBox(graphics, "+", 0, nextX, y, selected);
    }

    public void onShow() {
        setShowBackground(true);
        setRepaintNeeded(true);
    }

    private void drawWaitingList(Graphics graphics) {
        System.out.println("GameCanvas.drawWaitingList()");
        drawItems(graphics);
    }

    public static TileSheet seatSprite = null;
    public static int tableIndex = -1;

    // Builds the waiting-list menu for the current hall or table.
    private void rebuildMenu() {
        synchronized (lock) {
            // When BackEnd.waitListAllowed is clear, only a short notice is built and the method returns
            // early, skipping the height alignment at the end.
            if (BackEnd.waitListAllowed) {
                // hallChosen selects the hall layout, which names waitHallTitle; otherwise the
                // table layout names tableNumber.
                if (BackEnd.hallChosen) {
                    setSoftKeys(new MenuItem(2, true), new MenuItem(2, true));
                    addTextLines(Localizer.getString("wl"), 1);
                    addTextLines(Localizer.getString("hall_sm") + " " + BackEnd.waitHallTitle, 1);
                    // This call and the remove call below get opposite joinHall values, so
                    // exactly one of them receives true.
                    addWrappedText(Localizer.getString("wl_add"), 150, 0, BackEnd.joinHall);
                    addTextLines(Localizer.getString("wl_min_players"), 0);
                    addHeaderRow("", 65, BackEnd.minPlayers);
                    addWrappedText(Localizer.getString("wl_remove"), 151, 0, !BackEnd.joinHall);
                } else {
                    // state -1 gives the add layout with the minimum-players text and header row;
                    // any other state gives the remove layout without them.
                    if (BackEnd.waitingList[BackEnd.waitListRow].queueIndex == -1) {
                        setSoftKeys(new MenuItem(2, true), new MenuItem(2, true));
                        addTextLines(Localizer.getString("wl_add_full"), 1);
                        addWrappedText(Localizer.getString("table_sm") + " " + BackEnd.waitTableId, 147, 0, !BackEnd.wholeHall);
                        // An empty waitHallTitle leaves out the hall line.
                        if (!BackEnd.waitHallTitle.equals("")) {
                            addWrappedText(Localizer.getString("wl_all_hall") + " " + BackEnd.waitHallTitle, 148, 0, BackEnd.wholeHall);
                        }
                        addTextLines(Localizer.getString("wl_min_players"), 0);
                        addHeaderRow("", 65, BackEnd.minPlayers);
                    } else {
                        setSoftKeys(new MenuItem(2, true), new MenuItem(2, true));
                        addTextLines(Localizer.getString("wl_remove_full"), 1);
                        addWrappedText(Localizer.getString("table_sm") + " " + BackEnd.waitTableId, 147, 0, !BackEnd.wholeHall);
                        if (!BackEnd.waitHallTitle.equals("")) {
                            addWrappedText(Localizer.getString("wl_all_hall") + " " + BackEnd.waitHallTitle, 148, 0, BackEnd.wholeHall);
                        }
                    }
                }
            } else {
                if (BackEnd.hallChosen) {
                    setSoftKeys(new MenuItem(2, true), new MenuItem(2, true));
                    addTextLines(Localizer.getString("wl_not_allowed") + " " + Localizer.getString("hall_small") + " " + BackEnd.waitHallTitle, 1);
                    addTextLines(Localizer.getString("instr_net5"), 0);
                } else {
                    setSoftKeys(new MenuItem(2, true), new MenuItem(2, true));
                    addTextLines(Localizer.getString("wl_not_allowed") + " " + Localizer.getString("table_small") + " " + BackEnd.waitTableId, 1);
                    addTextLines(Localizer.getString("instr_net5"), 0);
                }
                return;
            }

            // Reached only after a dirty-state layout, so only those menus get aligned heights and
            // a reset selectedItem; the left key joins or leaves the list as chosen.
            setLeftKey("", 94, 2);
            alignHeightsAll();
            selectedItem = 0;
        }
    }

    private static void setTextBuffer(String msg) {
        // Clearing first means a null message leaves the buffer empty rather than keeping old
        // text.
        clearTextBuffer();
        if (msg != null) {
            textBuffer.append(msg);
        }
    }
}
