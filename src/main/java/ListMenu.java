/*
 * Draws and drives a selectable grid of menu cells. It has two modes: text items with optional
 * icons and a wrapped title inside a window frame, or, when background is set, a carousel of icons
 * that cycle through eighteen fixed positions. The constructors fill the layout fields through
 * setLayout and reset the selection. show then makes the instance the static focusOwner and sets
 * ready; paint draws nothing before that. handleKey moves selectedIndex and the first visible row
 * topRow, and reports menu-key presses to EventHub.listener.onListSelect. paint reads the same
 * fields each frame, and only the focus owner draws its selection highlight and cursor.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ListMenu {
	/**
	 * Item labels by index; may be null for an icon-only list, which also makes paint centre icons
	 * horizontally.
	 */
	public String[] items;
	private Image[] icons;

	public int originX;

	public int originY;
	public int visibleRows;
	public int columns;
	public int cellWidth;
	public int cellHeight;
	/**
	 * Index into the item grid, row * columns + column; -1 until resetSelection sets it to 0.
	 */
	int selectedIndex = -1;
	/**
	 * First grid row drawn; the handlers only raise it while rows remain below the view and only
	 * lower it while it is above 0.
	 */
	int topRow;
	/**
	 * Rows needed for itemCount, rounded up by setLayout.
	 */
	private int totalRows;
	public boolean cursorVisible = true;

	public boolean frameVisible = true;
	private String[] titleLines = null;
	public boolean scrollable;

	/**
	 * Pixels the rows are shifted up by scrollTick, from 0 to cellHeight - 1.
	 */
	private int scrollOffset;
	private int itemCount;
	private static ListMenu focusOwner; // 当前获得焦点的列表控件
	private int animStep = 0;
	private boolean ready;

	/**
	 * When true, show centres the frame horizontally; the text constructor clears it so the given
	 * x is kept.
	 */
	boolean autoCenter = true;
	/**
	 * Suppresses the cursor image and the highlight label colour.
	 */
	boolean disabled;
	/**
	 * Only tested for null: when set, paint draws the icon carousel instead of the list.
	 */
	public Image background;
	public ListMenu(String title, String[] menuItems, int x, int y,
			int visibleCount, int cols, int width) {
		this.items = menuItems;
		setLayout((this.items == null ? 0 : this.items.length), x, y,
				visibleCount, cols);
		// Set after setLayout, which resets cellWidth to 35; the title wrap below depends on this
		// width.
		cellWidth = width;
		cellHeight = 30;
		// Cleared before show so the frame stays at x instead of being centred.
		autoCenter = false; 
		
		// Passes the frame width less 16 to GameCanvas.wrapText; e.g. a 100-pixel cell in one
		// column gives a frame of 108 and a limit of 92.
		if (title != null)
			titleLines = GameCanvas.wrapText(title, getFrameWidth()
					- 16);
		resetSelection();
		show();
	}

	public ListMenu( int x, int y,  int width,
			int height,String[] menuItems) {
		// If menuImages is null, icons.length throws and the exception is printed, leaving the
		// layout fields at their defaults; show is not called here, so paint draws nothing until
		// it is.
		try {
			hoverLines = null;

			// Icons are the shared GameCanvas.menuImages array itself; the layout is one row of
			// five columns at x 0 and the given y.
			icons = GameCanvas.menuImages;
			setLayout(icons.length, 0, y, 1, 5);
			resetSelection();
		} catch (Exception e) {
			System.out.println("dsfsdf " + e);
		}
	}

	public final void centerHorizontally() {
		originX = (GameCanvas.screenWidth - getFrameWidth()) / 2;
	}

	public final void centerVertically() {
		originY = (GameCanvas.screenHeight - getFrameHeight()) / 2;
	}

	/**
	 * Cell columns plus 8 pixels of border; with the default 35-pixel cells and 5 columns this is
	 * 183.
	 */
	public final int getFrameWidth() {
		int w = cellWidth * columns;
		return w + 8;
	}

	/**
	 * Title, visible rows and 16 pixels of border; e.g. two title lines, 30-pixel cells and 4 rows
	 * give 36 + 120 + 16 = 172.
	 */
	private int getFrameHeight() {
		int titleHeight = 0;
		if (titleLines != null) {
			// Each title line takes 18 pixels, as paint spaces them.
			titleHeight = 18 * titleLines.length;
		}
		return titleHeight + cellHeight * visibleRows + 16;
	}

	/**
	 * Also resets the cell size to 35 by 30, so callers set their own size afterwards; columns
	 * must be nonzero or the division below throws.
	 */
	private void setLayout(int totalItems, int x, int y, int rowsToShow, int cols) {
		this.originX = x;
		this.originY = y;

		visibleRows = rowsToShow;
		columns = cols;
		cellWidth = 35;
		cellHeight = 30;

		this.itemCount = totalItems;
		// Ceiling division: 7 items in 3 columns gives 7 / 3 = 2, and 2 * 3 < 7 bumps it to 3
		// rows.
		this.totalRows = (this.itemCount / columns);
		if (this.totalRows * columns < this.itemCount)
			this.totalRows++;
	}

	private void resetSelection() {
		topRow = 0;
		selectedIndex = 0;
	}

	public final void setVisibleRows(int visibleRows) {
		this.visibleRows = visibleRows;
	}

	/**
	 * Takes focus from any other ListMenu, since focusOwner is static.
	 */
	public final void show() {
		focusOwner = this;

		if (autoCenter) {
			centerHorizontally();
		}
		ready = true;
	}

	/**
	 * Vertical offset added to every carousel position and to the carousel clip.
	 */
	private int y = 83;
	private int iconX[] = new int[] { 14, 14, 14, 14, 14, 14, 14, 14, 14, 14, 14,
			14, 14, 14, 14, 14, 14, 14 };
	/**
	 * Eighteen positions the icons cycle through; slot indexes into iconX and iconY and wraps
	 * between 0 and 17.
	 */
	private int iconY[] = new int[] { 132 + y, 141 + y, 150 + y, 160 + y,
			169 + y, 178 + y, 188 + y, 197 + y, 206 + y, 215 + y, 224 + y,
			234 + y, 244 + y, 252 + y, 262 + y, 104 + y, 113 + y, 122 + y };
	/**
	 * Current position index for each carousel icon, three positions apart, so three one-step
	 * moves carry each icon to its neighbour's place; six entries exist.
	 */
	private int slot[] = new int[] { 0, 3, 6, 9, 12, 15 };
	/**
	 * Carousel steps left to animate: positive moves icons one position back per paint, negative
	 * one forward; handleKey starts it at +3 or -3 and ignores carousel keys until it is 0 again.
	 */
	private int speed = 0;
	/**
	 * When true, left and right drive the carousel instead of moving the grid selection.
	 */
	boolean locked = false;

	/**
	 * Wrapped in a catch-all, so a failure in one frame only prints the exception.
	 */
	public final void paint(Graphics g) {
		try {
			if (!ready) {

				return;
			}
			if (background != null) {

				// Clips to a 29 by 28 window at carousel position 0, so only the icon passing
				// through it shows.
				g.setClip(14, 132 + y, 29, 28);
				if (speed == 0) {
					for (int i = 0; i < icons.length; i++) {
						g.drawImage(icons[i], iconX[slot[i]], iconY[slot[i]], 0);
					}
				}
				// Each paint moves every icon one position back, wrapping 0 to 17, and uses up one
				// step; three paints finish a move started by handleKey.
				if (speed > 0) {

					for (int i = 0; i < icons.length; i++) {
						slot[i] = slot[i] - 1;

						if (slot[i] < 0) {
							slot[i] = 17;
						}
						g.drawImage(icons[i], iconX[slot[i]], iconY[slot[i]], 0);
					}

					speed--;
				}
				if (speed < 0) {

					for (int i = 0; i < 6; i++) {
						slot[i] = slot[i] + 1;

						if (slot[i] > 17) {
							slot[i] = 0;
						}
						g.drawImage(icons[i], iconX[slot[i]], iconY[slot[i]], 0);
					}

					speed++;
				}

				// Restores the full-screen clip before returning so later drawing is not confined
				// to the window.
				g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
				return;
			}
			// Each title line takes 18 pixels plus 2 below the title; rows are drawn this far
			// under originY.
			int titleHeight = (titleLines == null ? 0 : 18 * titleLines.length + 2);
			int titleScrollOffset = titleHeight;
			if (frameVisible) {
				// The frame starts 2 pixels up and left of the origin and is columns * cellWidth +
				// 12 wide; an empty layout uses 6 instead of 8 pixels of padding in its height.
				int padding = 8;
				if (visibleRows == 0 || columns == 0 || items == null) {
					padding = 6;
				}
				// A failing frame draw is printed and skipped so the title and items still draw.
				try {

					GameCanvas.drawWindowFrame(g, originX - 2, originY - 2,
							columns * cellWidth + 12, visibleRows * cellHeight
									+ padding + titleScrollOffset + 6, true);
				} catch (Exception e) {
					System.out.println("list" + e);
				}

			}

			if (titleLines != null) {
				// Each line is drawn in white one pixel down and right, then in black on top,
				// giving a shadow.
				for (int i = 0; i < titleLines.length; i++) {
					g.setColor(0xffffff);
					g.drawString(titleLines[i], originX + 8, originY + 5 + i
							* 18, 20);
					g.setColor(0);
					g.drawString(titleLines[i], originX + 7, originY + 4 + i
							* 18, 20);
				}
			}
			// Confines the rows to the frame interior, 3 pixels in from each edge, so rows shifted
			// by scrollOffset do not spill out.
			if (scrollable) {
				g.setClip(originX + 3, originY + 3, getFrameWidth() - 6,
						getFrameHeight() - 6);
			}
			int clipHeight = 0;
			int selectedY = 0;
			// Walks only the visible rows; a cell's y is measured from topRow, pushed down by the
			// title and up by scrollOffset.
			for (int row = topRow; row < topRow + visibleRows; row++) {
				for (int col = 0; col < columns; col++) {
					int cellX = originX +  cellWidth * col;
					int cellY = originY +  cellHeight * (row - topRow);
					int itemIndex = row * columns + col;
					if (icons != null) {
					if (itemIndex < icons.length) {
						// The focus owner frames its selected cell: with an icon the frame fits
						// the icon plus 5 pixels, centred in the cell unless hoverLines is set;
						// without one it covers the whole cell.
						if (selectedIndex == itemIndex && focusOwner == this) {

							if (hoverLines != null) {
								if (icons[itemIndex] != null) {
									GameCanvas.drawWindowFrame(g, cellX + 2,
											cellY + titleScrollOffset
													- scrollOffset + 2,
											icons[itemIndex].getWidth() + 5,
											icons[itemIndex].getHeight() + 5,
											false);
								} else {
									GameCanvas.drawWindowFrame(g, cellX + 4,
											cellY + titleScrollOffset
													- scrollOffset + 3,
											cellWidth, cellHeight, true);
								}
							} else {
								if (icons[itemIndex] != null) {
									GameCanvas
											.drawWindowFrame(
													g,
													cellX
															+ 2
															+ (cellWidth
																	- icons[itemIndex]
																			.getWidth() - 1)
															/ 2,
													cellY
															+ titleScrollOffset
															- scrollOffset
															+ 2
															+ (cellHeight
																	- icons[itemIndex]
																			.getHeight() - 1)
															/ 2,
													icons[itemIndex].getWidth() + 5,
													icons[itemIndex]
															.getHeight() + 5,
													false);
								} else {
									GameCanvas.drawWindowFrame(g, cellX + 4,
											cellY + titleScrollOffset
													- scrollOffset + 3,
											cellWidth, cellHeight,
											true);
								}
							}
						}

						if (selectedIndex == itemIndex && focusOwner == this) {
							g.setColor(GameCanvas.yellowColor);
						}

						if (hoverLines != null) {
							if (icons[itemIndex] != null) {
								GameCanvas.drawImageAt(g, icons[itemIndex], cellX + 5,
										cellY + titleScrollOffset
												- scrollOffset
												+ 5);
								g.setColor(0xffffff);

							}
						} else if (icons[itemIndex] != null) {
							// Icons are vertically centred, and horizontally centred only when
							// there are no labels; e.g. a 20-pixel icon in a 35-pixel cell shifts
							// by (35 - 20 - 1) / 2 = 7.
							int add2 = 0;
							if (items == null) {
								add2 = (cellWidth - icons[itemIndex].getWidth() - 1) / 2;
							}
							GameCanvas.drawImageAt(g, icons[itemIndex], cellX + 5
									+ add2,
									cellY + titleScrollOffset - scrollOffset
											+ 5
											+ (cellHeight
													- icons[itemIndex]
															.getHeight() - 1)
											/ 2);
							g.setColor(0xffffff);
						}

					} else if (selectedIndex == itemIndex && focusOwner == this) {

						// Cells past the icon count still get a full-cell frame when selected.
						GameCanvas.drawWindowFrame(g, cellX + 4, cellY
								+ titleScrollOffset - scrollOffset + 3,
								cellWidth, cellHeight, true);
					}
					}
				

				if (items != null) {
					
					{
						int add = 0;
						
						g.setColor(0);

						// The cursor image is loaded on the first frame that needs it and drawn
						// from the next; it is static, so all lists share one copy, and a failed
						// load is retried on later frames.
						if (!disabled && cursorVisible && selectedIndex == itemIndex
								&& focusOwner == this) {
							if (cursorImage == null) {
								try {
									cursorImage = Image
											.createImage("/xuan.png");
								} catch (Exception e) {
								}
							} else {

								// Three-slice drawing: the middle is tiled from 16-pixel strips
								// starting at image column 33, one per 16 pixels of cell width,
								// then the first 33 columns form the left end and the last 33 the
								// right end, all 39 pixels tall starting 7 above the cell.
								for (int j = 0; j < cellWidth / 16; j++) {

									g.setClip(cellX + 4 + (j << 4), cellY
											+ titleScrollOffset - scrollOffset
											+ 3 - 7, 16, 39);
									GameCanvas.drawImageAt(g, cursorImage, cellX + 4
											+ (j << 4) - 33, cellY
											+ titleScrollOffset
											- scrollOffset + 3 - 7);
								}
								g.setClip(cellX + 4 - 8, cellY
										+ titleScrollOffset - scrollOffset + 3
										- 7, 33, 39);
								GameCanvas.drawImageAt(g, cursorImage, cellX + 4 - 8,
										cellY + titleScrollOffset
												- scrollOffset + 3 - 7);
								g.setClip(cellX + 4 + cellWidth - 25, cellY
										+ titleScrollOffset - scrollOffset + 3
										- 7, 33, 39);
								GameCanvas
										.drawImageAt(g, cursorImage, cellX + 4
												+ cellWidth
												- 25
												- (cursorImage.getWidth() - 33),
												cellY + titleScrollOffset
														- scrollOffset + 3
														- 7);

								g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
							}
						}

						// The selected label uses colour 255 (blue) unless the list is disabled or
						// the index equals lastSelection; the rest are black.
						if (!disabled && selectedIndex == itemIndex
								&& lastSelection != itemIndex) {
							g.setColor(255);
						} else {

							g.setColor(0);
						}

						// Labels start after room for one icon, measured from icons[0], so
						// icons[0] must exist whenever icons is set.
						if (icons != null) {
							add = add + icons[0].getWidth() + 5;
						}
						// Cells past the end of items, or with null labels, draw no text.
						if (itemIndex < items.length && items[itemIndex] != null) {
							g.drawString(items[itemIndex], cellX + 15 + add,
									cellY + titleScrollOffset - scrollOffset
											+ 5, 20);
					

						}


					}

				}
				// Hover lines for the selected cell are stacked from the top of the list, one per
				// cellHeight, to the right of the icon width.
				if (selectedIndex == row * columns + col && hoverLines != null) {
					for (int k = 0; k < hoverLines.length; k++) {

						GameCanvas.drawOutlinedText(g, hoverLines[k],
								originX + icons[0].getWidth() + 10,
								originY + cellHeight * k + 3, 0xffffff, 0);
					}
				}
				}
			}

			g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		} catch (Exception e) {
			 
			System.out.println("      eeeeeeeee " + e);
		}
	}

	/**
	 * Returns -1 for an empty list or a selection at or past itemCount, so callers never get an
	 * index outside the items.
	 */
	public final int getSelectedIndex() {
		if (itemCount > 0 && selectedIndex < itemCount) {
			return selectedIndex;
		}
		return -1;
	}

	/**
	 * Compared with the selection both to gate the select event and to pick the label colour; -2
	 * matches no index.
	 */
	private byte lastSelection = -2;

	/**
	 * Ignores every key while the cursor is hidden; the select event below fires for the selection
	 * as it was before this key moves it.
	 */
	public final void handleKey(int keyCode) {
		if (!cursorVisible) {
			return;
		}

		if (GameCanvas.isMenuKey(keyCode)
				&& (getSelectedIndex() >= 0 && getSelectedIndex() < itemCount)
				&& getSelectedIndex() != lastSelection) {

			int selected = getSelectedIndex();
			EventHub.listener.onListSelect(this, selected);
		}

		switch (keyCode) {

		case -1: // UP
		case Canvas.KEY_NUM2:
			
			// With one row or fewer, up and down do nothing.
			if (totalRows <= 1) {
				break;
			}
			if (topRow > 0) {
				// selection is on the top visible row
				if ((selectedIndex / columns) - topRow <= 0) {
					// scroll up one row
					--topRow;
				}
			}
			// From the first row the selection wraps to the same column of the last row, or to the
			// last item when that column's last row is empty, and the view jumps to the bottom;
			// e.g. 8 items in 3 columns: from 0, lastIndX is 1, giving 8 + 0 - 1 - 1 = 6, and from
			// 2 it gives 7.
			if (selectedIndex >= columns) {
				selectedIndex -= columns;
			} else {
				int selectedX = selectedIndex % columns;
				int lastIndX = (itemCount - 1) % columns;
				if (selectedX >= lastIndX) {
					selectedIndex = itemCount - 1;
				} else {
					selectedIndex = itemCount + selectedX - lastIndX - 1;
				}

				if (visibleRows <= totalRows) {
					topRow = totalRows - visibleRows;
				} else {
					topRow = 0;
				}
			}
			break;

		case -2: // DOWN
		case Canvas.KEY_NUM8:
			
			if (totalRows <= 1) {
				break;
			}
			// Scrolls one row when the selection is on the bottom visible row and more rows lie
			// below.
			if (totalRows - topRow > visibleRows) {
				if ((selectedIndex / columns) - topRow >= visibleRows - 1) {
					++topRow;
				}
			}
			selectedIndex += columns;
			// Past the last item it wraps to the same column of the top row; e.g. 7 items in 3
			// columns, 5 + 3 = 8 becomes 8 % 3 = 2.
			if (selectedIndex > itemCount - 1) {
				selectedIndex %= columns;
				topRow = 0;
			}
			break;

		case Canvas.KEY_NUM4:
		case -3: 
			// Grid mode: stepping left from the first item wraps to the last and shows the bottom
			// rows; otherwise crossing into the previous row scrolls up when that row is in the
			// upper half of the view.
			if (columns > 0 && !locked) {
				if (selectedIndex < 1) {
					selectedIndex = itemCount - 1;

					if (totalRows > visibleRows) {
						topRow = totalRows - visibleRows;
					} else {
						topRow = 0;
					}
				} else {
					--selectedIndex;
					if (selectedIndex % columns == columns - 1) {
						if (totalRows > visibleRows) {
							if ((selectedIndex / columns) - topRow <= visibleRows / 2
									&& topRow > 0) {
								--topRow;
							}
						}
					}
				}
			} else {
				// Carousel mode: accepted only when no animation runs; the selection cycles
				// through 0 to 5 and three forward steps are queued.
				if (speed == 0) {
					selectedIndex--;
					if (selectedIndex < 0) {
						selectedIndex = 5;
					}
					speed = -3;
				}
			}
			break;

		case Canvas.KEY_NUM6:
		case -4: 
			
			if (this.columns > 0 && !locked) {
				if (selectedIndex < this.itemCount - 1) {
					selectedIndex++;

					if (this.totalRows - this.topRow > this.visibleRows) {
						// Scrolls once the selection passes the middle of the visible rows; with one
						// visible row, once it leaves that row.
						if ((selectedIndex / this.columns) - this.topRow >= Math.max(1, this.visibleRows / 2)) {
							++this.topRow;
						}
					}
				} else {
					// From the last item it wraps to the first and back to the top.
					selectedIndex = 0;
					this.topRow = 0;
				}
			} else {
				// Carousel mode, mirroring the left key: cycles 5 back to 0 and queues three
				// backward steps.
				if (speed == 0) {
					selectedIndex++;
					if (selectedIndex > 5) {
						selectedIndex = 0;
					}
					speed = +3;
				}
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Shared by all lists; loaded lazily in paint.
	 */
	static Image cursorImage;

	/**
	 * Scrolls one pixel per call while rows remain below the view; after cellHeight calls, e.g.
	 * 30, the offset returns to 0 and topRow advances, so the last rows end aligned.
	 */
	public final void scrollTick() {
		if (scrollable) {
			if (topRow < totalRows - visibleRows) {
				++scrollOffset;
				if (scrollOffset >= cellHeight) {
					scrollOffset = 0;
					++topRow;
				}
			}
		}
	}

	/**
	 * Extra text lines shown for the selected cell; when set, icons are framed and drawn at the
	 * cell's corner instead of centred.
	 */
	private String[] hoverLines;
}
